/*
 * Holds a list response: an int rc and a list rv of entries. Each entry carries a title,
 * createtime, download count, download page url and extraction code, all as strings. The class
 * only gets and sets fields and converts or checks nothing.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

/**
 * Downloadable materials.
 */
public class informationBean {

    private int rc;
    /**
     * Null until set, so a response without a list leaves callers with null rather than an empty
     * list.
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

    /**
     * Static, so entries can be created without an outer informationBean instance.
     */
    public static class RvBean {

        private String title;
        private String createtime;
        /**
         * The download count is text; showing it needs no parsing, but arithmetic on it does.
         */
        private String download_num;
        /** Download page, opened in the browser. */
        private String url;
        /** Extraction code, copied to the clipboard. */
        private String ext_code;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDownload_num() {
            return download_num;
        }

        public void setDownload_num(String download_num) {
            this.download_num = download_num;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExt_code() {
            return ext_code;
        }

        public void setExt_code(String ext_code) {
            this.ext_code = ext_code;
        }
    }
}
