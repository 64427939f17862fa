/*
 * Holds a login response as six string fields with plain accessors: S_ID and IsExamTest,
 * IsLessonTest, ExamTestType, CourseOpening and IsOpenCourse. Nothing is validated or converted,
 * so each getter returns the exact string stored, or null if none was set.
 */
package com.kj2100.xheducation.bean;

public class LoginResponseBean {

    private String S_ID;

    /**
     * These values stay text, so callers compare strings rather than test booleans.
     */
    private String IsExamTest;

    private String IsLessonTest;

    private String ExamTestType;

    private String CourseOpening;

    private String IsOpenCourse;

    public String getS_ID() {
        return S_ID;
    }

    public void setS_ID(String S_ID) {
        this.S_ID = S_ID;
    }

    public String getIsExamTest() {
        return IsExamTest;
    }

    public void setIsExamTest(String IsExamTest) {
        this.IsExamTest = IsExamTest;
    }

    public String getIsLessonTest() {
        return IsLessonTest;
    }

    public void setIsLessonTest(String IsLessonTest) {
        this.IsLessonTest = IsLessonTest;
    }

    public String getExamTestType() {
        return ExamTestType;
    }

    public void setExamTestType(String ExamTestType) {
        this.ExamTestType = ExamTestType;
    }

    public String getCourseOpening() {
        return CourseOpening;
    }

    public void setCourseOpening(String CourseOpening) {
        this.CourseOpening = CourseOpening;
    }

    public String getIsOpenCourse() {
        return IsOpenCourse;
    }

    public void setIsOpenCourse(String IsOpenCourse) {
        this.IsOpenCourse = IsOpenCourse;
    }

}
