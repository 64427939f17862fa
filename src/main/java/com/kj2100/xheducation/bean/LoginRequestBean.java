/*
 * Builds the login request body. The constructor fills UnionID and WhetherLimit from the stored
 * union ID, VersioNumber from the app version, and IsOS with fixed text. The caller sets PRM1,
 * PRM2, LoginType and Identification through setters. getJsonParameter then serializes the whole
 * object with Gson, so each field name is its JSON key and renaming a field changes the request.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.Gson;
import com.kj2100.xheducation.util.AppVersion;
import com.kj2100.xheducation.util.UserPrefs;

public class LoginRequestBean {

    private String PRM1;
    private String PRM2;
    /**
     * Starts with a fixed value that goes out with every request unless setKey replaces it.
     */
    private String Key = "YOUR_API_KEY";
    private String LoginType;
    private String Identification;
    private String WhetherLimit;
    private String VersioNumber;
    private String IsOS;
    private String UnionID;

    public LoginRequestBean() {
        // The union ID is read once, at construction; a later change to the stored value does not
        // reach an existing instance.
        int unionId = UserPrefs.getUnionId();
        UnionID = unionId + "";
        // Only union ID 157 gives WhetherLimit "1"; every other value, including 0, gives "0".
        if (unionId == 157)
            WhetherLimit = "1";
        else
            WhetherLimit = "0";
        VersioNumber = AppVersion.getVersionName();
        IsOS = "Android";
    }

    public String getJsonParameter() {
        Gson gson = new Gson();
        // Gson skips null fields by default, so any of PRM1, PRM2, LoginType or Identification
        // left unset is absent from the JSON.
        return gson.toJson(this);
    }

    public String getPRM1() {
        return PRM1;
    }

    public void setPRM1(String PRM1) {
        this.PRM1 = PRM1;
    }

    public String getPRM2() {
        return PRM2;
    }

    public void setPRM2(String PRM2) {
        this.PRM2 = PRM2;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String LoginType) {
        this.LoginType = LoginType;
    }

    /**
     * Reads the UnionID field despite the method's casing; the JSON key stays UnionID because it
     * comes from the field name.
     */
    public String getUnionId() {
        return UnionID;
    }

    public void setUnionId(String unionId) {
        this.UnionID = unionId;
    }

    public String getIdentification() {
        return Identification;
    }

    public void setIdentification(String Identification) {
        this.Identification = Identification;
    }

    public String getWhetherLimit() {
        return WhetherLimit;
    }

    public void setWhetherLimit(String WhetherLimit) {
        this.WhetherLimit = WhetherLimit;
    }

    public String getVersioNumber() {
        return VersioNumber;
    }

    public void setVersioNumber(String VersioNumber) {
        this.VersioNumber = VersioNumber;
    }

    public String getIsOS() {
        return IsOS;
    }

    public void setIsOS(String IsOS) {
        this.IsOS = IsOS;
    }

    @Override
    public String toString() {
        // The label printed here is UnionId, while the field and its JSON key are UnionID.
        return "LoginRequestBean{" +
                "PRM1='" + PRM1 + '\'' +
                ", PRM2='" + PRM2 + '\'' +
                ", Key='" + Key + '\'' +
                ", LoginType='" + LoginType + '\'' +
                ", UnionId='" + UnionID + '\'' +
                ", Identification='" + Identification + '\'' +
                ", WhetherLimit='" + WhetherLimit + '\'' +
                ", VersioNumber='" + VersioNumber + '\'' +
                ", IsOS='" + IsOS + '\'' +
                '}';
    }
}
