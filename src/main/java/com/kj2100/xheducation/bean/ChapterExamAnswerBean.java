/*
 * Pairs a question id with the submitted options, both as Strings; toString prints them as, for
 * example, ChapterExamAnswerBean{questionId='5', submitOptions='A'}.
 */
package com.kj2100.xheducation.bean;

public class ChapterExamAnswerBean {
    private String questionId;
    private String submitOptions;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSubmitOptions(String submitOptions) {
        this.submitOptions = submitOptions;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSubmitOptions() {
        return submitOptions;
    }

    @Override
    public String toString() {
        return "ChapterExamAnswerBean{" +
                "questionId='" + questionId + '\'' +
                ", submitOptions='" + submitOptions + '\'' +
                '}';
    }
}
