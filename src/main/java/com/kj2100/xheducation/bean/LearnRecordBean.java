/*
 * Holds a course name and a test time, both as strings, set and read through plain accessors with
 * no checks, defaults or conversion.
 */
package com.kj2100.xheducation.bean;

public class LearnRecordBean {

    private String LessionCourseName;
    private String TestTime;

    public void setLessionCourseName(String LessionCourseName) {
        this.LessionCourseName = LessionCourseName;
    }

    public void setTestTime(String TestTime) {
        this.TestTime = TestTime;
    }

    public String getLessionCourseName() {
        return LessionCourseName;
    }

    public String getTestTime() {
        return TestTime;
    }
}
