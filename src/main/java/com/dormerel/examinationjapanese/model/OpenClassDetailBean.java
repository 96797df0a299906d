/*
 * Holds one open-class detail response: an integer rc and an rv object with the room's id, title,
 * start time, reserve flag and a list of detail images. Each image carries its own id, live id,
 * image value and flag. Every field under rv is a String and nothing is validated or converted, so
 * callers parse times and flags themselves.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

public class OpenClassDetailBean {

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    /**
     * A fresh instance has every field null, including the image list.
     */
    public static class RvBean {

        private String room_id;
        private String room_title;
        private String start_time;
        /**
         * Kept as a String, so checks against it must be string comparisons, not boolean tests.
         */
        private String is_reserve;
        /**
         * There is no empty default: getDetail_image_data returns null until a list is set, so
         * callers iterating it need a null check.
         */
        private List<DetailImageDataBean> detail_image_data;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getIs_reserve() {
            return is_reserve;
        }

        public void setIs_reserve(String is_reserve) {
            this.is_reserve = is_reserve;
        }

        public List<DetailImageDataBean> getDetail_image_data() {
            return detail_image_data;
        }

        public void setDetail_image_data(List<DetailImageDataBean> detail_image_data) {
            this.detail_image_data = detail_image_data;
        }

        /**
         * One entry of the detail image list; it holds no reference to the enclosing rv.
         */
        public static class DetailImageDataBean {

            private String image_id;
            private String live_id;
            private String detail_image;
            private String flag;

            public String getImage_id() {
                return image_id;
            }

            public void setImage_id(String image_id) {
                this.image_id = image_id;
            }

            public String getLive_id() {
                return live_id;
            }

            public void setLive_id(String live_id) {
                this.live_id = live_id;
            }

            public String getDetail_image() {
                return detail_image;
            }

            public void setDetail_image(String detail_image) {
                this.detail_image = detail_image;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }
    }
}
