/*
 * Carries one postal address record with its order, user and delivery fields across Android
 * component boundaries as a Parcelable. writeToParcel and the protected constructor mirror each
 * other: writeToParcel puts the eleven fields into the Parcel in a fixed order, and CREATOR
 * rebuilds an instance by calling the constructor, which reads them back in that same order.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBean implements Parcelable {

    private int ID;
    private String OrderID;
    private int UserID;
    private String RealName;
    private String Mobile;
    private String PostCode;
    private String Addres;
    private int PostMethods;
    private boolean IsBookPost;
    /**
     * A double, so a money value here carries binary floating-point rounding.
     */
    private double PostMoney;
    private int OrderIDs;

    /**
     * This is the only constructor, so every instance is built from a Parcel. A Parcel has no
     * field names, so reads must follow writeToParcel's order and types exactly; swapping two
     * readString calls would silently swap, say, Mobile and PostCode.
     */
    protected AddressBean(Parcel in) {
        ID = in.readInt();
        OrderID = in.readString();
        UserID = in.readInt();
        RealName = in.readString();
        Mobile = in.readString();
        PostCode = in.readString();
        Addres = in.readString();
        PostMethods = in.readInt();
        // The boolean travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        IsBookPost = in.readByte() != 0;
        PostMoney = in.readDouble();
        OrderIDs = in.readInt();
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    public String getAddres() {
        return Addres;
    }

    public void setAddres(String Addres) {
        this.Addres = Addres;
    }

    public int getPostMethods() {
        return PostMethods;
    }

    public void setPostMethods(int PostMethods) {
        this.PostMethods = PostMethods;
    }

    public boolean isIsBookPost() {
        return IsBookPost;
    }

    public void setIsBookPost(boolean IsBookPost) {
        this.IsBookPost = IsBookPost;
    }

    public double getPostMoney() {
        return PostMoney;
    }

    public void setPostMoney(double PostMoney) {
        this.PostMoney = PostMoney;
    }

    public int getOrderIDs() {
        return OrderIDs;
    }

    public void setOrderIDs(int OrderIDs) {
        this.OrderIDs = OrderIDs;
    }


    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the layout the constructor reads, so a new field must be added
     * at the same position in both places; flags is not consulted because only primitives and
     * Strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(OrderID);
        dest.writeInt(UserID);
        dest.writeString(RealName);
        dest.writeString(Mobile);
        dest.writeString(PostCode);
        dest.writeString(Addres);
        dest.writeInt(PostMethods);
        dest.writeByte((byte) (IsBookPost ? 1 : 0));
        dest.writeDouble(PostMoney);
        dest.writeInt(OrderIDs);
    }
}
