/*
 * Turns a LearningRecordBean into a Gson JsonObject by hand. Key, YearNum and UnionID become
 * top-level properties, and each LessionResultsEntity becomes one object in a LessionResults
 * array. Only L_time, StartTime, L_ID, UserID and Result are copied for each entry, so EndTime
 * never reaches the output. Gson calls serialize only once this class is registered for
 * LearningRecordBean's type.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LearningRecordBeanJsonSerializer implements JsonSerializer<LearningRecordBean> {
    @Override
    public JsonElement serialize(LearningRecordBean learningRecordBean, Type type, JsonSerializationContext context) {
        JsonObject learningRecordJsonObj = new JsonObject();
        learningRecordJsonObj.addProperty("Key", learningRecordBean.getKey());
        learningRecordJsonObj.addProperty("YearNum", learningRecordBean.getYearNum());
        learningRecordJsonObj.addProperty("UnionID", learningRecordBean.getUnionID());
        JsonArray LessionResultArray = new JsonArray();
        // An empty list still writes the LessionResults key with an empty array. A null list
        // throws a NullPointerException here, before anything is returned.
        for (LessionResultsEntity lessionResultsEntity:learningRecordBean.getLessionResults()) {
            JsonObject LessionResultJsonObj = new JsonObject();
            LessionResultJsonObj.addProperty("L_time",lessionResultsEntity.getL_time());
            LessionResultJsonObj.addProperty("StartTime",lessionResultsEntity.getStartTime());
            LessionResultJsonObj.addProperty("L_ID",lessionResultsEntity.getL_ID());
            LessionResultJsonObj.addProperty("UserID",lessionResultsEntity.getUserID());
            LessionResultJsonObj.addProperty("Result",lessionResultsEntity.getResult());
            LessionResultArray.add(LessionResultJsonObj);
        }
        // The array key is spelled LessionResults with a capital L, set here rather than taken
        // from the bean's lessionResults field.
        learningRecordJsonObj.add("LessionResults",LessionResultArray);
        return learningRecordJsonObj;
    }
}
