/*
 * Collects one course exam submission: user, union, course and year identifiers, a key, start and
 * end times, and the list of per-question answers in the nested entity. Callers fill it through
 * setters. toString prints every field and shows the answers through the list's own toString,
 * which calls each entry's toString. The shape follows SubmitAnswerResultBean, but CourseID is a
 * string here and YearNum is added.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class SubCourseExamAnswerBean {

    private int UserID;
    private int UnionID;
    private String CourseID;
    /**
     * This is an int here, unlike the string YearNum in ProgressBean and ReportCourseBean.
     */
    private int YearNum;
    private String Key;
    private String StartTime;
    private String EndTime;
    /**
     * Stays null until setAnswerResults is called; toString then prints "answerResults=null".
     */
    private List<AnswerCourseResultsEntity> answerResults;

    public int getYearNum() {
        return YearNum;
    }

    public void setYearNum(int YearNum) {
        this.YearNum = YearNum;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public void setUnionID(int UnionID) {
        this.UnionID = UnionID;
    }

    public void setCourseID(String CourseID) {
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

    public void setAnswerResults(List<AnswerCourseResultsEntity> answerResults) {
        this.answerResults = answerResults;
    }

    public int getUserID() {
        return UserID;
    }

    public int getUnionID() {
        return UnionID;
    }

    public String getCourseID() {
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

    public List<AnswerCourseResultsEntity> getAnswerResults() {
        return answerResults;
    }

    private String getAnswerResultsString(){
        String answerResults = null;
        for (int i = 0; i < this.answerResults.size(); i++) {
            answerResults+="\n"+this.answerResults.get(i).toString();
        }
        return answerResults;
    }

    /**
     * One answer: questionId names the question and submitOptions holds the chosen letter, both
     * kept as text.
     */
    public static class AnswerCourseResultsEntity {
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
            return "AnswerCourseResultsEntity{" +
                    "questionId='" + questionId + '\'' +
                    ", submitOptions='" + submitOptions + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // With one answer in a standard list such as ArrayList, the end reads
        // "answerResults=[AnswerCourseResultsEntity{questionId='105055', submitOptions='A'}]}",
        // where the brackets come from the list's toString.
        return "SubCourseExamAnswerBean{" +
                "UserID=" + UserID +
                ", UnionID=" + UnionID +
                ", CourseID=" + CourseID +
                ", YearNum=" + YearNum +
                ", Key='" + Key + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", answerResults=" + answerResults +
                '}';
    }
}
