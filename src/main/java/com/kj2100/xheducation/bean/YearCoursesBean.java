/*
 * Holds a starting year number and a list of year course entries. Values go in and out only
 * through setters and getters, and neither class has any other logic.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class YearCoursesBean {

    /**
     * StartYearNum : 2
     * CourseYear : [{"PassNum":1,"YearCourseId":459,"YearName":"中级","YearNum":"2"}]
     */

    private int StartYearNum;
    /**
     * Each entry's YearNum is a String while StartYearNum is an int. Matching the sample's
     * StartYearNum 2 to YearNum "2" therefore needs a conversion, such as Integer.parseInt("2") ==
     * 2.
     */
    private List<CourseYearEntity> CourseYear;

    public void setStartYearNum(int StartYearNum) {
        this.StartYearNum = StartYearNum;
    }

    public void setCourseYear(List<CourseYearEntity> CourseYear) {
        this.CourseYear = CourseYear;
    }

    public int getStartYearNum() {
        return StartYearNum;
    }

    public List<CourseYearEntity> getCourseYear() {
        return CourseYear;
    }

    /**
     * One entry of the course list. Its two numeric IDs are ints, while YearNum stays a String as
     * in the sample JSON above.
     */
    public static class CourseYearEntity {
        /**
         * PassNum : 1
         * YearCourseId : 459
         * YearName : 中级
         * YearNum : 2
         */

        private int PassNum;
        /**
         * Unlike YearCourseID in UnionYearClassBean, which is a String, this ID is an int, so the
         * two cannot be compared directly.
         */
        private int YearCourseId;
        private String YearName;
        private String YearNum;

        public void setPassNum(int PassNum) {
            this.PassNum = PassNum;
        }

        public void setYearCourseId(int YearCourseId) {
            this.YearCourseId = YearCourseId;
        }

        public void setYearName(String YearName) {
            this.YearName = YearName;
        }

        public void setYearNum(String YearNum) {
            this.YearNum = YearNum;
        }

        public int getPassNum() {
            return PassNum;
        }

        public int getYearCourseId() {
            return YearCourseId;
        }

        public String getYearName() {
            return YearName;
        }

        public String getYearNum() {
            return YearNum;
        }
    }
}
