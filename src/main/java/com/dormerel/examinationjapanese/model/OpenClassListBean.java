/*
 * Plain data holder for an open class list. rc is the result code, and rv lists classes with room
 * id, title, start time, live state, reservation flag, counts and teacher details.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

public class OpenClassListBean {

    private int rc;
    private List<RvBean> rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * One class of the list. Every field is null or 0 until its setter runs.
     */
    public static class RvBean {

        private String room_id;
        private String title;
        /** Epoch seconds. */
        private int start_time;
        /** "LIVEING" or "NOSTART". */
        private String live_type;
        /** "Y" when the user has reserved the class, "N" otherwise. */
        private String is_reserve;
        /**
         * The counts are plain ints that default to 0, so a zero cannot tell a missing count from
         * a real one.
         */
        private int user_count;
        private int reserve_count;
        private String teacher_name;
        /** Without a scheme (host/path). */
        private String teacher_avatar;
        /** The join code of the live room. */
        private String student_code;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Seconds in an int. Multiplying by 1000 in int arithmetic overflows (1600000000 * 1000
         * exceeds 2147483647), so widen to long first to get milliseconds.
         */
        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }

        /**
         * Null when unset, so comparing as "Y".equals(...) treats a missing flag as not reserved.
         */
        public String getIs_reserve() {
            return is_reserve;
        }

        public void setIs_reserve(String is_reserve) {
            this.is_reserve = is_reserve;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getReserve_count() {
            return reserve_count;
        }

        public void setReserve_count(int reserve_count) {
            this.reserve_count = reserve_count;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        /**
         * Returned exactly as stored, so a caller must add a scheme before loading it as a URL.
         */
        public String getTeacher_avatar() {
            return teacher_avatar;
        }

        public void setTeacher_avatar(String teacher_avatar) {
            this.teacher_avatar = teacher_avatar;
        }

        public String getStudent_code() {
            return student_code;
        }

        public void setStudent_code(String student_code) {
            this.student_code = student_code;
        }
    }
}
