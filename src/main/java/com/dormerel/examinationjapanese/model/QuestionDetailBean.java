/*
 * Plain data holder for one question's details: rc is the result code and rv carries the question
 * content with the asker's nickname, avatar and createtime.
 */
package com.dormerel.examinationjapanese.model;

public class QuestionDetailBean {

    private int rc;
    /**
     * Null until set, so check it before reading any field.
     */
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

    public static class RvBean {

        private String content;
        private String nickname;
        /** Without a scheme (host/path). */
        private String avatar;
        private String createtime;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Returned as stored without a scheme, so one must be added before loading it as a URL.
         */
        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Kept as the string the answer sent; the class does no date parsing.
         */
        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
