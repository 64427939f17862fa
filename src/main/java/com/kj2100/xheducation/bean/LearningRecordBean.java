/*
 * Groups a key, a year number and a union ID with a list of LessionResultsEntity records;
 * LearningRecordBeanJsonSerializer reads all four through these getters to build its JSON.
 */
package com.kj2100.xheducation.bean;

import java.util.List;

public class LearningRecordBean {

    private String Key;
    private String YearNum;
    private String UnionID;

    /**
     * The setter stores this list reference and the getter returns it as is. The list must be set
     * before serialization, because the serializer loops over it.
     */
    private List<LessionResultsEntity> lessionResults;

    public String getYearNum() {
        return YearNum;
    }

    public void setYearNum(String yearNum) {
        YearNum = yearNum;
    }

    public String getUnionID() {
        return UnionID;
    }

    public void setUnionID(String unionID) {
        UnionID = unionID;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }


    public String getKey() {
        return Key;
    }

    public void setLessionResults(List<LessionResultsEntity> LessionResults) {
        this.lessionResults = LessionResults;
    }

    public List<LessionResultsEntity> getLessionResults() {
        return lessionResults;
    }



}
