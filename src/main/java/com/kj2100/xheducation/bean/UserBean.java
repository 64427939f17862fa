/*
 * Maps a user JSON object onto fields through Gson key names: learning state and user ID as ints,
 * and name, ID card and picture as strings.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    /**
     * S_LearningState : 0
     * UserID :
     * UserName :
     * IdCard :
     * S_Pic :
     */

    @SerializedName("S_LearningState")
    private int learningState;
    @SerializedName("UserID")
    private int userID;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("IdCard")
    private String idCard;
    @SerializedName("S_Pic")
    private String pic;
}
