/*
 * Plain data holder whose rv wraps a single oid string beside the rc result code. Both the wrapper
 * and oid stay null until set.
 */
package com.dormerel.examinationjapanese.model;

public class OidBean {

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

    public static class RvBean {

        private String oid;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }
}
