/*
 * Holds one union entry (area name, ID, login type, top state and union ID) with getters, setters
 * and a toString that lists every field, for example "UnionBean{AreaName='...', ID=1, LoginType=0,
 * TopState=0, UnionID=2}". The numeric fields stay 0 until they are set.
 */
package com.kj2100.xheducation.bean;

public class UnionBean {

    private String AreaName;
    private int ID;
    private int LoginType;
    private int TopState;
    /**
     * Kept separately from ID; nothing in this class ties the two values together.
     */
    private int UnionID;

    @Override
    public String toString() {
        return "UnionBean{" +
                "AreaName='" + AreaName + '\'' +
                ", ID=" + ID +
                ", LoginType=" + LoginType +
                ", TopState=" + TopState +
                ", UnionID=" + UnionID +
                '}';
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int LoginType) {
        this.LoginType = LoginType;
    }

    public int getTopState() {
        return TopState;
    }

    public void setTopState(int TopState) {
        this.TopState = TopState;
    }

    public int getUnionID() {
        return UnionID;
    }

    public void setUnionID(int UnionID) {
        this.UnionID = UnionID;
    }
}
