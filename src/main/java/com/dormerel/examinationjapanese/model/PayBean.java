package com.dormerel.examinationjapanese.model;

public class PayBean {

    private int rc;
    /** The Alipay order string, or "IS_RESERVE"/"NOT_RESERVE" for the reservation check. */
    private String rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRv() {
        return rv;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }
}
