/*
 * Holds a course listing in three levels: header fields such as the pass score and study state, a
 * list of course-type groups, and the courses inside each group. Each toString appends its
 * children's toString output, so printing the root shows the whole tree. Nothing here checks
 * values; flags and counts are ints and scores are Strings.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

/**
 * Unlike ChapterBean, none of these classes implements Serializable or Parcelable, so none of them
 * can go into a Parcel or a Java serialization stream as they stand.
 */
public class CourseListBean {

    private int CanTest;
    private String CourseType;
    private int CyearCompleted;
    /**
     * PassScore and the per-course scores are Strings, so comparing one with another needs parsing
     * first.
     */
    private String PassScore;
    private String StudyCardState;
    private String TimeOfStudy;
    private String YearInfo;
    private List<CourseTypeListEntity> CourseTypeList;

    public void setCanTest(int CanTest) {
        this.CanTest = CanTest;
    }

    public void setCourseType(String CourseType) {
        this.CourseType = CourseType;
    }

    public void setCyearCompleted(int CyearCompleted) {
        this.CyearCompleted = CyearCompleted;
    }

    public void setPassScore(String PassScore) {
        this.PassScore = PassScore;
    }

    public void setStudyCardState(String StudyCardState) {
        this.StudyCardState = StudyCardState;
    }

    public void setTimeOfStudy(String TimeOfStudy) {
        this.TimeOfStudy = TimeOfStudy;
    }

    public void setYearInfo(String YearInfo) {
        this.YearInfo = YearInfo;
    }

    public void setCourseTypeList(List<CourseTypeListEntity> CourseTypeList) {
        this.CourseTypeList = CourseTypeList;
    }

    public int getCanTest() {
        return CanTest;
    }

    public String getCourseType() {
        return CourseType;
    }

    public int getCyearCompleted() {
        return CyearCompleted;
    }

    public String getPassScore() {
        return PassScore;
    }

    public String getStudyCardState() {
        return StudyCardState;
    }

    public String getTimeOfStudy() {
        return TimeOfStudy;
    }

    public String getYearInfo() {
        return YearInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<CourseTypeListEntity> getCourseTypeList() {
        return CourseTypeList;
    }

    @Override
    public String toString() {
        // Children are joined with no separator and without the brackets List.toString would add,
        // so two groups print as CourseTypeListEntity{...}CourseTypeListEntity{...}.
        String eachTypeList="";
        // A list missing from the JSON prints as empty.
        if (CourseTypeList != null) for (CourseTypeListEntity courseTypeListEntity : CourseTypeList) {
            eachTypeList +=courseTypeListEntity.toString();
        }
        return "CourseListBean{" +
                "CanTest=" + CanTest +
                ", CourseType='" + CourseType + '\'' +
                ", CyearCompleted=" + CyearCompleted +
                ", PassScore='" + PassScore + '\'' +
                ", StudyCardState='" + StudyCardState + '\'' +
                ", TimeOfStudy='" + TimeOfStudy + '\'' +
                ", YearInfo='" + YearInfo + '\'' +
                ", CourseTypeList=" + eachTypeList +
                '}';
    }

    /**
     * One group of courses under a type name.
     */
    public static class CourseTypeListEntity {

        private String CourseTypeName;
        /**
         * Null until set, like every reference field here; toString copes with that, but callers
         * of getCourseList must check.
         */
        private List<CourseListEntity> CourseList;

        public void setCourseTypeName(String CourseTypeName) {
            this.CourseTypeName = CourseTypeName;
        }

        public void setCourseList(List<CourseListEntity> CourseList) {
            this.CourseList = CourseList;
        }

        public String getCourseTypeName() {
            return CourseTypeName;
        }

        public List<CourseListEntity> getCourseList() {
            return CourseList;
        }

        @Override
        public String toString() {
            String s = "";
            // As in the outer toString, a missing CourseList prints as empty.
            if (CourseList != null) for (CourseListEntity courseListEntity : CourseList) {
                s+=courseListEntity.toString();
            }
            return "CourseTypeListEntity{" +
                    "CourseTypeName='" + CourseTypeName + '\'' +
                    ", CourseList=" + s +
                    '}';
        }

        /**
         * One course: a name, an int id, two int flags, a lesson count and two score strings; the
         * int fields are 0 when unset.
         */
        public static class CourseListEntity {

            private String C_Name;
            private int CourseID;
            /**
             * These two are ints, not booleans, and the code places no range on them.
             */
            private int IsNeedToLearn;
            private int IsObligatory;
            private String LScore;
            private int L_LessonIDCount;
            private String Score;

            public void setC_Name(String C_Name) {
                this.C_Name = C_Name;
            }

            public void setCourseID(int CourseID) {
                this.CourseID = CourseID;
            }

            public void setIsNeedToLearn(int IsNeedToLearn) {
                this.IsNeedToLearn = IsNeedToLearn;
            }

            public void setIsObligatory(int IsObligatory) {
                this.IsObligatory = IsObligatory;
            }

            public void setLScore(String LScore) {
                this.LScore = LScore;
            }

            public void setL_LessonIDCount(int L_LessonIDCount) {
                this.L_LessonIDCount = L_LessonIDCount;
            }

            public void setScore(String Score) {
                this.Score = Score;
            }

            public String getC_Name() {
                return C_Name;
            }

            public int getCourseID() {
                return CourseID;
            }

            public int getIsNeedToLearn() {
                return IsNeedToLearn;
            }

            public int getIsObligatory() {
                return IsObligatory;
            }

            public String getLScore() {
                return LScore;
            }

            public int getL_LessonIDCount() {
                return L_LessonIDCount;
            }

            public String getScore() {
                return Score;
            }

            @Override
            public String toString() {
                // LScore and Score print without quotes while C_Name has them, so a null score
                // shows as LScore=null and a null name as C_Name='null'.
                return "CourseListEntity{" +
                        "C_Name='" + C_Name + '\'' +
                        ", CourseID=" + CourseID +
                        ", IsNeedToLearn=" + IsNeedToLearn +
                        ", IsObligatory=" + IsObligatory +
                        ", LScore=" + LScore +
                        ", L_LessonIDCount=" + L_LessonIDCount +
                        ", Score=" + Score +
                        '}';
            }
        }
    }
}
