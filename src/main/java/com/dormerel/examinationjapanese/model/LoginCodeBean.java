/*
 * Holds a login-code response, an integer rc plus a nested rv carrying an integer code and an
 * is_new value, exposed only through plain getters and setters.
 */
package com.dormerel.examinationjapanese.model;

public class LoginCodeBean {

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
     * Both ints default to 0, so an unset code or is_new reads as 0.
     */
    public static class RvBean {

        private int is_new;
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }
    }
}
