package com.dormerel.examinationjapanese.model;

import java.util.List;

/**
 * A page of articles (find list, clock-in words), newest first.
 */
public class ReciteWordsBean {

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

    public static class RvBean {

        private String vid;
        private String title;
        /** Picture URL, with a "!suffix" that some callers cut off. */
        private String icon;
        /** URL of the article page. */
        private String summary;
        /** Epoch milliseconds; the paging cursor. */
        private long timer;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public long getTimer() {
            return timer;
        }

        public void setTimer(long timer) {
            this.timer = timer;
        }
    }
}
