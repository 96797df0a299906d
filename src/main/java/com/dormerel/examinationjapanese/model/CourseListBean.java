/*
 * Plain data holder for a course list answer: rc is the result code and rv lists entries made of
 * an id and a title string.
 */
package com.dormerel.examinationjapanese.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course list; an entry can travel as the Serializable extra "relClass".
 */
public class CourseListBean {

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

    /**
     * Implementing Serializable lets an entry go into an Intent extra. The fixed serialVersionUID
     * keeps the serialized form readable as long as the class stays compatible.
     */
    public static class RvBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
