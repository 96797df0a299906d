/*
 * Plain data holder for a quiz level. arr lists questions, and each question is read through
 * getJa, getList and getAnswer.
 */
package com.dormerel.examinationjapanese.model;

import java.util.List;

/**
 * One kana quiz level (asset pass{region}{position}.js).
 */
public class PassBean {

    /**
     * There is no rc field; arr is null until set.
     */
    private List<ArrBean> arr;

    public List<ArrBean> getArr() {
        return arr;
    }

    public void setArr(List<ArrBean> arr) {
        this.arr = arr;
    }

    public static class ArrBean {

        /** The kana asked. */
        private String ja;
        /** The choices. */
        private List<ListBean> list;
        /** 1-based index of the right choice in list. */
        private int answer;

        public String getJa() {
            return ja;
        }

        public void setJa(String ja) {
            this.ja = ja;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 1-based, so the right choice is list.get(answer - 1). For example, answer 3 is the third
         * choice at index 2. An unset answer is 0 and matches no choice.
         */
        public int getAnswer() {
            return answer;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        /**
         * A choice carries only its kana text.
         */
        public static class ListBean {

            private String ja;

            public String getJa() {
                return ja;
            }

            public void setJa(String ja) {
                this.ja = ja;
            }
        }
    }
}
