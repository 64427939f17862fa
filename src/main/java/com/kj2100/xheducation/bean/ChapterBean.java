/*
 * Holds one course's chapter data as a nested tree: course header fields, then a list of lessons,
 * each lesson's paper, the paper's topic groups, their questions and each question's options.
 * Every level implements Serializable, so Java serialization can write the whole tree from the
 * root; if any nested type lacked it, that write would fail with NotSerializableException. The
 * classes only store and return values, with no checks, so any field may be null or 0.
 */
package com.kj2100.xheducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the ID is computed from the class shape; adding, removing or
 * renaming fields here or in a nested class makes copies serialized earlier unreadable.
 */
public class ChapterBean implements Serializable {

    /**
     * An int flag, unlike the String fields that follow; the code places no limit on its values.
     */
    private int CanTest;
    private String PeriodOfStudy;
    /**
     * Scores are held as Strings, so comparing or adding them needs parsing first, and a
     * non-numeric value would fail there rather than here.
     */
    private String CourseExameScore;
    private String CourseImage;
    private String CourseLssonScore;
    private String CourseName;
    private String CourseSumScore;
    private String CourseTeacher;
    /**
     * For this field to serialize, the List's runtime implementation must also be Serializable, as
     * ArrayList is.
     */
    private List<CourseChapterListEntity> CourseChapterList;

    public int getCanTest() {
        return CanTest;
    }

    public void setCanTest(int CanTest) {
        this.CanTest = CanTest;
    }

    public String getPeriodOfStudy() {
        return PeriodOfStudy;
    }

    public void setPeriodOfStudy(String PeriodOfStudy) {
        this.PeriodOfStudy = PeriodOfStudy;
    }

    public String getCourseExameScore() {
        return CourseExameScore;
    }

    public void setCourseExameScore(String CourseExameScore) {
        this.CourseExameScore = CourseExameScore;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String CourseImage) {
        this.CourseImage = CourseImage;
    }

    public String getCourseLssonScore() {
        return CourseLssonScore;
    }

    public void setCourseLssonScore(String CourseLssonScore) {
        this.CourseLssonScore = CourseLssonScore;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCourseSumScore() {
        return CourseSumScore;
    }

    public void setCourseSumScore(String CourseSumScore) {
        this.CourseSumScore = CourseSumScore;
    }

    public String getCourseTeacher() {
        return CourseTeacher;
    }

    public void setCourseTeacher(String CourseTeacher) {
        this.CourseTeacher = CourseTeacher;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<CourseChapterListEntity> getCourseChapterList() {
        return CourseChapterList;
    }

    public void setCourseChapterList(List<CourseChapterListEntity> CourseChapterList) {
        this.CourseChapterList = CourseChapterList;
    }

    /**
     * One lesson entry: an int id, a name, three String fields for paths and notes, two int
     * results and a nested paper.
     */
    public static class CourseChapterListEntity implements Serializable {

        private String Auto_Path;
        /**
         * Null until set, so code walking down to the questions must check it first.
         */
        private ChapterPapterEntity ChapterPapter;
        /**
         * L_Count is a String while L_ID is an int, so when never set the first is null and the
         * second 0.
         */
        private String L_Count;
        private int L_ID;
        private String L_Name;
        /**
         * Both results default to 0 when unset, which cannot be told apart from a stored 0.
         */
        private int L_Result;
        private int L_T_Result;
        private String LectureNotes;
        private String Video_Path;

        public String getAuto_Path() {
            return Auto_Path;
        }

        public void setAuto_Path(String Auto_Path) {
            this.Auto_Path = Auto_Path;
        }

        public ChapterPapterEntity getChapterPapter() {
            return ChapterPapter;
        }

        public void setChapterPapter(ChapterPapterEntity ChapterPapter) {
            this.ChapterPapter = ChapterPapter;
        }

        public String getL_Count() {
            return L_Count;
        }

        public void setL_Count(String L_Count) {
            this.L_Count = L_Count;
        }

        public int getL_ID() {
            return L_ID;
        }

        public void setL_ID(int L_ID) {
            this.L_ID = L_ID;
        }

        public String getL_Name() {
            return L_Name;
        }

        public void setL_Name(String L_Name) {
            this.L_Name = L_Name;
        }

        public int getL_Result() {
            return L_Result;
        }

        public void setL_Result(int L_Result) {
            this.L_Result = L_Result;
        }

        public int getL_T_Result() {
            return L_T_Result;
        }

        public void setL_T_Result(int L_T_Result) {
            this.L_T_Result = L_T_Result;
        }

        public String getLectureNotes() {
            return LectureNotes;
        }

        public void setLectureNotes(String LectureNotes) {
            this.LectureNotes = LectureNotes;
        }

        public String getVideo_Path() {
            return Video_Path;
        }

        public void setVideo_Path(String Video_Path) {
            this.Video_Path = Video_Path;
        }

        /**
         * The paper attached to a lesson: a state string, a name, and the topic groups that hold
         * its questions.
         */
        public static class ChapterPapterEntity implements Serializable {

            private String CPState;
            private String CpaperName;
            private List<CpaperQuestionListEntity> CpaperQuestionList;

            public String getCPState() {
                return CPState;
            }

            public void setCPState(String CPState) {
                this.CPState = CPState;
            }

            public String getCpaperName() {
                return CpaperName;
            }

            public void setCpaperName(String CpaperName) {
                this.CpaperName = CpaperName;
            }

            /**
             * Null until set, since the field has no initial value.
             */
            public List<CpaperQuestionListEntity> getCpaperQuestionList() {
                return CpaperQuestionList;
            }

            public void setCpaperQuestionList(List<CpaperQuestionListEntity> CpaperQuestionList) {
                this.CpaperQuestionList = CpaperQuestionList;
            }

            /**
             * A group of questions that share an introduction and a topic type.
             */
            public static class CpaperQuestionListEntity implements Serializable {

                private String TopicIntroduction;
                /**
                 * This TopicType is separate from the one on each question; the two are stored
                 * independently and nothing here keeps them equal.
                 */
                private String TopicType;
                private List<QuestionsListEntity> QuestionsList;

                public String getTopicIntroduction() {
                    return TopicIntroduction;
                }

                public void setTopicIntroduction(String TopicIntroduction) {
                    this.TopicIntroduction = TopicIntroduction;
                }

                public String getTopicType() {
                    return TopicType;
                }

                public void setTopicType(String TopicType) {
                    this.TopicType = TopicType;
                }

                public List<QuestionsListEntity> getQuestionsList() {
                    return QuestionsList;
                }

                public void setQuestionsList(List<QuestionsListEntity> QuestionsList) {
                    this.QuestionsList = QuestionsList;
                }

                /**
                 * One question with its int id, title, own topic type, answer string and option
                 * list.
                 */
                public static class QuestionsListEntity implements Serializable {

                    private String Answer;
                    private int SubjectID;
                    private String SubjectTitle;
                    private String TopicType;
                    /**
                     * Options in stored order; toString below prints them through this list.
                     */
                    private List<OptionSelectionListEntity> OptionSelectionList;

                    public String getAnswer() {
                        return Answer;
                    }

                    public void setAnswer(String Answer) {
                        this.Answer = Answer;
                    }

                    public int getSubjectID() {
                        return SubjectID;
                    }

                    public void setSubjectID(int SubjectID) {
                        this.SubjectID = SubjectID;
                    }

                    public String getSubjectTitle() {
                        return SubjectTitle;
                    }

                    public void setSubjectTitle(String SubjectTitle) {
                        this.SubjectTitle = SubjectTitle;
                    }

                    public String getTopicType() {
                        return TopicType;
                    }

                    public void setTopicType(String TopicType) {
                        this.TopicType = TopicType;
                    }

                    public List<OptionSelectionListEntity> getOptionSelectionList() {
                        return OptionSelectionList;
                    }

                    public void setOptionSelectionList(List<OptionSelectionListEntity> OptionSelectionList) {
                        this.OptionSelectionList = OptionSelectionList;
                    }

                    @Override
                    public String toString() {
                        // String concatenation calls the list's toString, which calls each
                        // option's, so options print like
                        // OptionSelectionList=[OptionSelectionListEntity{OptionsName='A',
                        // OptionsValue='x'}]; a null list prints as null.
                        return "QuestionsListEntity{" +
                                "Answer='" + Answer + '\'' +
                                ", SubjectID=" + SubjectID +
                                ", SubjectTitle='" + SubjectTitle + '\'' +
                                ", TopicType='" + TopicType + '\'' +
                                ", OptionSelectionList=" + OptionSelectionList +
                                '}';
                    }

                    /**
                     * One selectable option as a name and value pair, both Strings.
                     */
                    public static class OptionSelectionListEntity implements Serializable {

                        private String OptionsName;
                        private String OptionsValue;

                        public String getOptionsName() {
                            return OptionsName;
                        }

                        public void setOptionsName(String OptionsName) {
                            this.OptionsName = OptionsName;
                        }

                        public String getOptionsValue() {
                            return OptionsValue;
                        }

                        public void setOptionsValue(String OptionsValue) {
                            this.OptionsValue = OptionsValue;
                        }

                        @Override
                        public String toString() {
                            // A null field prints as the text null inside the quotes, for example
                            // OptionsName='null'.
                            return "OptionSelectionListEntity{" +
                                    "OptionsName='" + OptionsName + '\'' +
                                    ", OptionsValue='" + OptionsValue + '\'' +
                                    '}';
                        }
                    }
                }
            }
        }
    }
}
