package com.kj2100.xheducation.bean;

import com.google.gson.a.c_2;

public class UserBean {

    /**
     * S_LearningState : 0
     * UserID :
     * UserName :
     * IdCard :
     * S_Pic :
     */

    @c_2(a = "S_LearningState")
    private int learningState;
    @c_2(a = "UserID")
    private int userID;
    @c_2(a = "UserName")
    private String userName;
    @c_2(a = "IdCard")
    private String idCard;
    @c_2(a = "S_Pic")
    private String pic;
}
