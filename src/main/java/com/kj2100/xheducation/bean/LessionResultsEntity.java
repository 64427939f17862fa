/*
 * Maps one lesson result to the LessionResultsEntity table through xUtils column annotations. The
 * same class is the entry type that LearningRecordBeanJsonSerializer writes out. All six columns
 * are strings, and L_ID is the key.
 */
package com.kj2100.xheducation.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LessionResultsEntity")
public class LessionResultsEntity {
    @Column(name = "EndTime")
    private String EndTime;
    @Column(name = "UserID")
    private String UserID;
    @Column(name = "Result")
    private String Result;
    @Column(name = "L_time")
    private String L_time;
    @Column(name = "StartTime")
    private String StartTime;
    /**
     * L_ID is not generated by the database, so every row needs a distinct L_ID set by the caller
     * before it is saved.
     */
    @Column(isId = true, autoGen = false, name = "L_ID")
    private String L_ID;

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * No-argument constructor for tools that create instances by reflection, such as the xUtils
     * database layer when it reads rows.
     */
    public LessionResultsEntity(){}
    /**
     * EndTime is not a parameter here and stays null until setEndTime is called.
     */
    public LessionResultsEntity(String l_ID, String userID, String result, String l_time, String startTime) {
        L_ID = l_ID;
        UserID = userID;
        Result = result;
        L_time = l_time;
        StartTime = startTime;
    }

    public void setL_ID(String L_ID) {
        this.L_ID = L_ID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getL_ID() {
        return L_ID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getResult() {
        return Result;
    }

    public String getL_time() {
        return L_time;
    }

    public void setL_time(String L_time) {
        this.L_time = L_time;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    @Override
    public String toString() {
        // Prints five of the six fields; EndTime is left out.
        return "LessionResultsEntity{" +
                "L_ID='" + L_ID + '\'' +
                ", UserID='" + UserID + '\'' +
                ", Result='" + Result + '\'' +
                ", L_time='" + L_time + '\'' +
                ", StartTime='" + StartTime + '\'' +
                '}';
    }
}
