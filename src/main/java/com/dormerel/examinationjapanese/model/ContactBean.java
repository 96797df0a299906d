/*
 * Plain data holder for a contact answer: rc is a result code and rv groups three contact strings,
 * mobile, qq and wx, read through the getters.
 */
package com.dormerel.examinationjapanese.model;

public class ContactBean {

    private int rc;
    /**
     * Null until set, so a caller must check it before reading any contact field.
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

    /**
     * Static, so an instance needs no enclosing ContactBean; every field is null until its setter
     * runs.
     */
    public static class RvBean {

        private String mobile;
        private String qq;
        private String wx;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }
    }
}
