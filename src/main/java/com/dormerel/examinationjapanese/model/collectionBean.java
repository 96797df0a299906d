package com.dormerel.examinationjapanese.model;

/**
 * Only the element type of a list that QuestionsAndAnswersActivity declares and never fills.
 */
public class collectionBean {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
