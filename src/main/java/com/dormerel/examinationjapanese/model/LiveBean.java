/*
 * Plain data holder for a live-state answer: rc is the result code and rv lists entries whose only
 * field is live_type.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

public class LiveBean {

    private int rc;
    private List<RvBean> rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    /**
     * Null until set; callers must check it before indexing.
     */
    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /** "LIVEING" while the class is live, "NOSTART" before it. */
        private String live_type;

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }
    }
}
