/*
 * Collects one exam submission: user, union and course identifiers, a key, start and end times,
 * and the per-question answers in the nested entity. Callers fill it with setters. toString
 * reports every field and renders the answers through getAnswerResultsString, which puts each
 * entry on its own line.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class SubmitAnswerResultBean {

    private int UserID;
    private int UnionID;
    /**
     * This is an int here, so a course ID that is not a whole number cannot be stored in this
     * bean.
     */
    private int CourseID;
    private String Key;
    private String StartTime;
    private String EndTime;
    private List<AnswerResultsEntity> answerResults;

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public void setUnionID(int UnionID) {
        this.UnionID = UnionID;
    }

    public void setCourseID(int CourseID) {
        this.CourseID = CourseID;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setAnswerResults(List<AnswerResultsEntity> answerResults) {
        this.answerResults = answerResults;
    }

    public int getUserID() {
        return UserID;
    }

    public int getUnionID() {
        return UnionID;
    }

    public int getCourseID() {
        return CourseID;
    }

    public String getKey() {
        return Key;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public List<AnswerResultsEntity> getAnswerResults() {
        return answerResults;
    }

    /**
     * One line per answer; empty when there are none or the list was never set.
     */
    private String getAnswerResultsString(){
        String answerResults = "";
        // The null check sits in the loop condition, so a missing list ends the loop before size()
        // is called.
        for (int i = 0; this.answerResults != null && i < this.answerResults.size(); i++) {
            // With two answers the result is
            // "\nAnswerResultsEntity{...}\nAnswerResultsEntity{...}", with a newline before every
            // entry, including the first.
            answerResults+="\n"+this.answerResults.get(i).toString();
        }
        return answerResults;
    }

    /**
     * One answer: questionId names the question and submitOptions holds the chosen letter, both
     * kept as text.
     */
    public static class AnswerResultsEntity {
        /**
         * questionId : 105055
         * submitOptions : A
         */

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
            return "AnswerResultsEntity{" +
                    "questionId='" + questionId + '\'' +
                    ", submitOptions='" + submitOptions + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The answer text starts with a newline, so each answer prints on its own line after
        // "answerResults=", and an empty or unset list prints nothing there.
        return "SubmitAnswerResultBean{" +
                "UserID=" + UserID +
                ", UnionID=" + UnionID +
                ", CourseID=" + CourseID +
                ", Key='" + Key + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", answerResults=" + getAnswerResultsString() +
                '}';
    }
}
