/*
 * Collects the parameters of an order submission and turns them into an encoded request string.
 * The constructor takes UserID and UnionID from stored preferences, sets a fixed Key and fills the
 * remaining twelve fields with "0"; callers then overwrite what the order needs through setters.
 * The Parcelable methods let a request travel in a Parcel. getParameter then serializes all fields
 * with Gson and passes the JSON through DataEncoder.encode.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.UserPrefs;

/**
 * Parameters of an order submission; fields the caller does not set are sent as "0".
 */
public class OrderRequestBean implements Parcelable {

    private String UserID;
    private String YearStrs;
    private String CourseStrs;
    private String UnionID;
    private String Details;
    private String BookCourseYearNumStr;
    private String BookCourseIDStr;
    private String BookIDStr;
    private String BookNumStr;
    private String PostID;
    private String PostMethods;
    private String PostMoney;
    private String YearStrsMoney;
    private String total_fee;
    private String Key;

    public OrderRequestBean() {
        // UserID and UnionID are captured when the object is built, so an instance created before
        // the stored user changes keeps the earlier values.
        UserID = UserPrefs.getSid();
        // The int union ID is turned into its decimal text; for example, 157 becomes "157".
        UnionID = UserPrefs.getUnionId() + "";
        // Fixed value sent with every order unless setKey replaces it.
        Key = "YOUR_API_KEY";
        YearStrs = "0";
        CourseStrs = "0";
        YearStrsMoney = "0";
        total_fee = "0";
        Details = "0";
        BookCourseYearNumStr = "0";
        BookCourseIDStr = "0";
        BookIDStr = "0";
        BookNumStr = "0";
        PostID = "0";
        PostMethods = "0";
        PostMoney = "0";
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, which is not declaration order:
     * YearStrsMoney and total_fee follow CourseStrs, and Key comes just before PostMoney at the
     * end. Parcel data carries no names, so changing one method without the other shifts values
     * into the wrong fields.
     */
    protected OrderRequestBean(Parcel in) {
        UserID = in.readString();
        YearStrs = in.readString();
        CourseStrs = in.readString();
        YearStrsMoney = in.readString();
        total_fee = in.readString();
        UnionID = in.readString();
        Details = in.readString();
        BookCourseYearNumStr = in.readString();
        BookCourseIDStr = in.readString();
        BookIDStr = in.readString();
        BookNumStr = in.readString();
        PostID = in.readString();
        PostMethods = in.readString();
        Key = in.readString();
        PostMoney = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances and arrays from a Parcel.
     * Gson skips static fields, so it never enters the JSON.
     */
    public static final Creator<OrderRequestBean> CREATOR = new Creator<OrderRequestBean>() {
        @Override
        public OrderRequestBean createFromParcel(Parcel in) {
            return new OrderRequestBean(in);
        }

        @Override
        public OrderRequestBean[] newArray(int size) {
            return new OrderRequestBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fifteen strings, in the order the Parcel constructor reads them.
        dest.writeString(UserID);
        dest.writeString(YearStrs);
        dest.writeString(CourseStrs);
        dest.writeString(YearStrsMoney);
        dest.writeString(total_fee);
        dest.writeString(UnionID);
        dest.writeString(Details);
        dest.writeString(BookCourseYearNumStr);
        dest.writeString(BookCourseIDStr);
        dest.writeString(BookIDStr);
        dest.writeString(BookNumStr);
        dest.writeString(PostID);
        dest.writeString(PostMethods);
        dest.writeString(Key);
        dest.writeString(PostMoney);
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getYearStrs() {
        return YearStrs;
    }

    public void setYearStrs(String yearStrs) {
        YearStrs = yearStrs;
    }

    public String getCourseStrs() {
        return CourseStrs;
    }

    public void setCourseStrs(String courseStrs) {
        CourseStrs = courseStrs;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getUnionID() {
        return UnionID;
    }

    public void setUnionID(String UnionID) {
        this.UnionID = UnionID;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getBookCourseYearNumStr() {
        return BookCourseYearNumStr;
    }

    public void setBookCourseYearNumStr(String bookCourseYearNumStr) {
        BookCourseYearNumStr = bookCourseYearNumStr;
    }

    public String getBookCourseIDStr() {
        return BookCourseIDStr;
    }

    public void setBookCourseIDStr(String bookCourseIDStr) {
        BookCourseIDStr = bookCourseIDStr;
    }

    public String getBookIDStr() {
        return BookIDStr;
    }

    public void setBookIDStr(String bookIDStr) {
        BookIDStr = bookIDStr;
    }

    public String getBookNumStr() {
        return BookNumStr;
    }

    public void setBookNumStr(String bookNumStr) {
        BookNumStr = bookNumStr;
    }

    public String getPostID() {
        return PostID;
    }

    public void setPostID(String postID) {
        PostID = postID;
    }

    public String getPostMethods() {
        return PostMethods;
    }

    public void setPostMethods(String postMethods) {
        PostMethods = postMethods;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getPostMoney() {
        return PostMoney;
    }

    public void setPostMoney(String postMoney) {
        PostMoney = postMoney;
    }

    public String getYearStrsMoney() {
        return YearStrsMoney;
    }

    public void setYearStrsMoney(String yearStrsMoney) {
        YearStrsMoney = yearStrsMoney;
    }

    // Encoded JSON form of this request
    public String getParameter(){
        Gson gson = new Gson();
        // Field names become JSON keys, including lower-case total_fee. Because the constructor
        // sets all fifteen fields, a key is missing only if a setter stored null.
        String jsonString = gson.toJson(this);
        // The caller gets the string DataEncoder.encode returns, not the plain JSON.
        return DataEncoder.encode(jsonString);
    }
}
