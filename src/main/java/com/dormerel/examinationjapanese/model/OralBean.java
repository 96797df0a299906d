/*
 * Plain data holder for a phrase list. Unlike the answers beside it, it has no rc field, and its
 * only field, list, stays null until set.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

/**
 * Everyday phrases, Chinese (zhongwen) and Japanese (riyu).
 */
public class OralBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One phrase pair; both strings stay null until set.
     */
    public static class ListBean {

        private String zhongwen;
        private String riyu;

        public String getZhongwen() {
            return zhongwen;
        }

        public void setZhongwen(String zhongwen) {
            this.zhongwen = zhongwen;
        }

        public String getRiyu() {
            return riyu;
        }

        public void setRiyu(String riyu) {
            this.riyu = riyu;
        }
    }
}
