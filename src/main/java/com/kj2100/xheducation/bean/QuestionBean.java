/*
 * Holds one exam question: its ID, the correct answer letter, the question text and the list of
 * lettered options, each option being a name/value pair in the nested entity. The class comment
 * shows the JSON shape these fields mirror, whose keys match the field names. Apart from getters
 * and setters, the only logic is toString, which flattens the options into the summary string.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class QuestionBean {

    /**
     * SubjectID : 94214
     * Answer : C
     * SubjectTitle : 晚期血吸虫病治疗是不包括（）
     * OptionSelectionList : [{"OptionsName":"A","OptionsValue":"手术治疗"},{"OptionsName":"B","OptionsValue":"肝纤维化的治疗"},{"OptionsName":"C","OptionsValue":"慢性期化疗"},{"OptionsName":"D","OptionsValue":"晚期血吸虫病病人的护理"}]
     */

    private int SubjectID;
    /**
     * Holds the letter of the correct option, for example "C", which matches one entry's
     * OptionsName as in the sample above.
     */
    private String Answer;
    private String SubjectTitle;
    private List<OptionSelectionListEntity> OptionSelectionList;

    public void setSubjectID(int SubjectID) {
        this.SubjectID = SubjectID;
    }

    public void setAnswer(String Answer) {
        this.Answer = Answer;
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

    public String getAnswer() {
        return Answer;
    }

    public String getSubjectTitle() {
        return SubjectTitle;
    }

    public List<OptionSelectionListEntity> getOptionSelectionList() {
        return OptionSelectionList;
    }

    public static class OptionSelectionListEntity {
        /**
         * OptionsName : A
         * OptionsValue : 手术治疗
         */

        private String OptionsName;
        /**
         * Holds the option text that goes with the letter in OptionsName.
         */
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

        @Override
        public String toString() {
            return "OptionSelectionListEntity{" +
                    "OptionsName='" + OptionsName + '\'' +
                    ", OptionsValue='" + OptionsValue + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Entries are appended with no separator, so two options give
        // "OptionSelectionListEntity{...}OptionSelectionListEntity{...}"; an empty list leaves
        // this part empty.
        String optionSelectionListString = "";
        for (OptionSelectionListEntity bean :OptionSelectionList){
            optionSelectionListString+=bean.toString();
        }
        return "QuestionBean{" +
                "SubjectID=" + SubjectID +
                ", Answer='" + Answer + '\'' +
                ", SubjectTitle='" + SubjectTitle + '\'' +
                ", OptionSelectionList=" + optionSelectionListString +
                '}';
    }
}
