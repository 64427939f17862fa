/*
 * Holds an exam paper as a tree: header strings for the candidate and the test time, a list of
 * topic groups, their questions and each question's options. It has the same shape as the paper
 * inside ChapterBean, but its questions carry no Answer or TopicType, and no level implements
 * Serializable or defines toString. Every field is null or 0 until its setter runs.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class ExamPaperBean {

    private String IdCard;
    /**
     * TestTime is a String; any use as a time must parse it first.
     */
    private String TestTime;
    private String UserName;
    private List<PaperQuestionListEntity> PaperQuestionList;

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public void setTestTime(String TestTime) {
        this.TestTime = TestTime;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setPaperQuestionList(List<PaperQuestionListEntity> PaperQuestionList) {
        this.PaperQuestionList = PaperQuestionList;
    }

    public String getIdCard() {
        return IdCard;
    }

    public String getTestTime() {
        return TestTime;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Returns the stored list directly; it is null if never set.
     */
    public List<PaperQuestionListEntity> getPaperQuestionList() {
        return PaperQuestionList;
    }

    /**
     * One group of questions that share an introduction and a topic type string.
     */
    public static class PaperQuestionListEntity {

        private String TopicIntroduction;
        private String TopicType;
        private List<QuestionsListEntity> QuestionsList;

        public void setTopicIntroduction(String TopicIntroduction) {
            this.TopicIntroduction = TopicIntroduction;
        }

        public void setTopicType(String TopicType) {
            this.TopicType = TopicType;
        }

        public void setQuestionsList(List<QuestionsListEntity> QuestionsList) {
            this.QuestionsList = QuestionsList;
        }

        public String getTopicIntroduction() {
            return TopicIntroduction;
        }

        public String getTopicType() {
            return TopicType;
        }

        public List<QuestionsListEntity> getQuestionsList() {
            return QuestionsList;
        }

        /**
         * One question with an int id, a title and its options; with no answer field, nothing here
         * can tell a right choice from a wrong one.
         */
        public static class QuestionsListEntity {

            /**
             * 0 when unset, which cannot be told apart from a real id of 0.
             */
            private int SubjectID;
            private String SubjectTitle;
            private List<OptionSelectionListEntity> OptionSelectionList;

            public void setSubjectID(int SubjectID) {
                this.SubjectID = SubjectID;
            }

            public void setSubjectTitle(String SubjectTitle) {
                this.SubjectTitle = SubjectTitle;
            }

            public void setOptionSelectionList(List<OptionSelectionListEntity> OptionSelectionList) {
                this.OptionSelectionList = OptionSelectionList;
            }

            public int getSubjectID() {
                return SubjectID;
            }

            public String getSubjectTitle() {
                return SubjectTitle;
            }

            public List<OptionSelectionListEntity> getOptionSelectionList() {
                return OptionSelectionList;
            }

            /**
             * One option as a name and value pair of Strings.
             */
            public static class OptionSelectionListEntity {

                private String OptionsName;
                private String OptionsValue;

                public void setOptionsName(String OptionsName) {
                    this.OptionsName = OptionsName;
                }

                public void setOptionsValue(String OptionsValue) {
                    this.OptionsValue = OptionsValue;
                }

                public String getOptionsName() {
                    return OptionsName;
                }

                public String getOptionsValue() {
                    return OptionsValue;
                }
            }
        }
    }
}
