/*
 * Holds one year's course report as four strings (courses studied, qualification state,
 * qualification time and year), with getters and setters that only store and return them. Nothing
 * is parsed, so any date or number in these fields stays as the text it was given.
 */
package com.kj2100.xheducation.bean;

public class ReportCourseBean {

    private String Learning_Courses;
    private String Qualified_State;
    private String Qualified_Time;
    private String YearNum;

    public String getLearning_Courses() {
        return Learning_Courses;
    }

    public void setLearning_Courses(String Learning_Courses) {
        this.Learning_Courses = Learning_Courses;
    }

    public String getQualified_State() {
        return Qualified_State;
    }

    public void setQualified_State(String Qualified_State) {
        this.Qualified_State = Qualified_State;
    }

    public String getQualified_Time() {
        return Qualified_Time;
    }

    public void setQualified_Time(String Qualified_Time) {
        this.Qualified_Time = Qualified_Time;
    }

    public String getYearNum() {
        return YearNum;
    }

    public void setYearNum(String YearNum) {
        this.YearNum = YearNum;
    }
}
