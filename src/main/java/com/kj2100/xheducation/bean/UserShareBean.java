/*
 * Holds a user's account strings, test settings and login source as plain fields, with getters and
 * setters, a method that blanks everything at once, and a toString listing every field.
 */
package com.kj2100.xheducation.bean;

@SuppressWarnings("all")
public class UserShareBean {
    private String UserName;  //用户名
    private String PassWord; //密码
    private String S_ID; //身份证

    private String IsExamTest; //是否随堂测试
    private String IsLessonTest; //是否考试提醒
    private String ExamTestType; //考试类型
    /**
     * Only the codes 0, 1, 2 and 4 are listed here, and no code in this class checks the value
     * against them.
     */
    private int LoginType; //0：手机登录，1：QQ登录，2：微信登录，4：微博登录
    private int UnionID; //qq/微信/微博ID


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getS_ID() {
        return S_ID;
    }

    public void setS_ID(String s_ID) {
        S_ID = s_ID;
    }

    public String getIsExamTest() {
        return IsExamTest;
    }

    public void setIsExamTest(String isExamTest) {
        IsExamTest = isExamTest;
    }

    public String getIsLessonTest() {
        return IsLessonTest;
    }

    public void setIsLessonTest(String isLessonTest) {
        IsLessonTest = isLessonTest;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    public int getUnionID() {
        return UnionID;
    }

    public void setUnionID(int unionID) {
        UnionID = unionID;
    }

    public String getExamTestType() {
        return ExamTestType;
    }

    public void setExamTestType(String examTestType) {
        ExamTestType = examTestType;
    }

    /**
     * Every field is reset to a value rather than to null. Strings become empty, so getters return
     * "" until a setter stores something else. LoginType 0 equals the phone-login code listed
     * above, so a cleared object reads as a phone login with UnionID 0.
     */
    public void setVoid(){
        UserName  = "";
        PassWord = "";
        S_ID = "";
        IsExamTest = "";
        IsLessonTest = "";
        ExamTestType = "";
        LoginType = 0;
        UnionID = 0;
    }

    @Override
    public String toString() {
        // Prints all eight fields: the six strings in quotes and the two ints bare.
        return "UserShareBean{" +
                "UserName='" + UserName + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", S_ID='" + S_ID + '\'' +
                ", IsExamTest='" + IsExamTest + '\'' +
                ", IsLessonTest='" + IsLessonTest + '\'' +
                ", ExamTestType='" + ExamTestType + '\'' +
                ", LoginType=" + LoginType +
                ", UnionID=" + UnionID +
                '}';
    }
}
