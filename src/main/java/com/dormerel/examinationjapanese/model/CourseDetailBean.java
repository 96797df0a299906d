/*
 * Plain data holder for a course description answer: rc is the result code and rv lists RvBean
 * entries, each bundling title, content and image strings.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

/**
 * The description of a course (course-server getLessonInfo.php), one entry per paragraph.
 */
public class CourseDetailBean {

    private int rc;
    /**
     * Null, not empty, when never set, so a caller must null-check it before iterating.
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
     * Static nested class, so an entry needs no enclosing bean. Each string stays null when the
     * answer leaves it out, so a paragraph may have text but no title or image.
     */
    public static class RvBean {

        private String title;
        private String content;
        private String image;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
