/*
 * Gathers address fields, a user id and a key into one object and turns it into JSON. The
 * constructor fills UserID from UserPrefs.getSid() and Key with a fixed string, and transformJson
 * serializes the object with Gson and passes the JSON through DataEncoder.encode. Gson uses the
 * field names as JSON keys, so renaming a field changes the keys sent.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.Gson;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.UserPrefs;

/**
 * Des:
 * 请求参数的Json数据生成
 */
public class AddressRequestBean {

    private String UserID;
    private String RealName;
    private String Mobile;
    private String PostCode;
    private String Addres;
    private String ID;
    private String Key;

    /**
     * UserID is read once here, so a later change in UserPrefs does not reach a request already
     * built unless setUserID is called.
     */
    public AddressRequestBean( String realName, String mobile, String postCode, String addres, String id) {
        RealName = realName;
        Mobile = mobile;
        PostCode = postCode;
        Addres = addres;
        this.ID = id;
        UserID = UserPrefs.getSid();
        Key = "YOUR_API_KEY";
    }


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getAddres() {
        return Addres;
    }

    public void setAddres(String addres) {
        Addres = addres;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String transformJson() {
        return DataEncoder.encode(new Gson().toJson(this));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
