/*
 * Holds a list response: an int rc and a list rv of entries. Each entry carries an id, content,
 * view and answer counts, avatar and nickname, all as strings. The class has getters and setters
 * only, with no defaults beyond null.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

public class questionListBean {

    private int rc;
    /**
     * Null until set; callers should not assume an empty list.
     */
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

    public static class RvBean {

        /**
         * The id is a string, so it is passed on as text rather than as a number.
         */
        private String id;
        private String content;
        /**
         * Both counts are strings; comparing or adding them requires parsing first, and a missing
         * count stays null.
         */
        private String view_count;
        private String answer_count;
        /** Without a scheme (host/path). */
        private String avatar;
        private String nickname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getView_count() {
            return view_count;
        }

        public void setView_count(String view_count) {
            this.view_count = view_count;
        }

        public String getAnswer_count() {
            return answer_count;
        }

        public void setAnswer_count(String answer_count) {
            this.answer_count = answer_count;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
