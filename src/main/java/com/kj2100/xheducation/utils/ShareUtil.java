/*
 * Persists the logged-in user's details and a few app settings in one private SharedPreferences
 * file named by configXmlName. Readers and most writers go through the lazily cached static sp,
 * while setCurrentUser, setUser and setUnion fetch the preferences afresh. Android returns the
 * same instance for a given name, so both paths see the same data, and each write commits
 * synchronously. UserShareBean is written three ways: setCurrentUser writes all eight fields,
 * setUser only the six strings, and setUnion only LoginType and UnionID. getCurrentUser, geUser
 * and getUnion read the matching fields.
 */
package com.kj2100.xheducation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kj2100.xheducation.bean.UserShareBean;

import org.xutils.x;

/**
 * sharedpreferences 保存当前用户信息
 * currentUser
 */
        public class ShareUtil {
/**
 * Filled on first use by the methods that check it for null; setting it to null forces a fresh
 * lookup.
 */
public static SharedPreferences sp;
/**
 * Changing this name points new lookups at a different file. Once sp is cached, however, only the
 * methods that call getConfigSharedPreferences directly follow the change.
 */
public static String configXmlName = "xhkj.user.config";//sharepreferences 名字
public static SharedPreferences getConfigSharedPreferences() {
        return x.app().getSharedPreferences(configXmlName, Context.MODE_PRIVATE);
        }

    /**
     * 创建用户
     */
    public static void setCurrentUser(UserShareBean userShareBean) {
        SharedPreferences.Editor editor = getConfigSharedPreferences().edit();
        editor.putString("UserName" ,userShareBean.getUserName());
        editor.putString("PassWord", userShareBean.getPassWord());
        editor.putString("S_ID", userShareBean.getS_ID());
        editor.putString("IsExamTest", userShareBean.getIsExamTest());
        editor.putString("IsLessonTest", userShareBean.getIsLessonTest());
        editor.putString("ExamTestType", userShareBean.getExamTestType());
        editor.putInt("LoginType", userShareBean.getLoginType());
        editor.putInt("UnionID", userShareBean.getUnionID());
        editor.commit();
    }

    /**
     * 获取当前用户
     *
     * @return
     */
    public static UserShareBean getCurrentUser() {
              // Absent string keys read as empty strings, while LoginType and UnionID default to
              // 1.
              if (sp == null) sp = getConfigSharedPreferences();
        UserShareBean userShareBean = new UserShareBean();
        userShareBean.setUserName(sp.getString("UserName", ""));
        userShareBean.setPassWord(sp.getString("PassWord", ""));
        userShareBean.setS_ID(sp.getString("S_ID", ""));
        userShareBean.setIsExamTest(sp.getString("IsExamTest", ""));
        userShareBean.setIsLessonTest(sp.getString("IsLessonTest", ""));
        userShareBean.setLoginType(sp.getInt("LoginType",1));
        // getUnionID reads the same key with a default of 0, so a missing UnionID reads as 1 here
        // but 0 there.
        userShareBean.setUnionID(sp.getInt("UnionID",1));
        userShareBean.setExamTestType(sp.getString("ExamTestType", ""));
        return userShareBean;
    }

    /**
     * 切换用户
     *
     */
    public static void destroyUser() {
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        // The first commit wipes every key, including YearNum, CourseId and isAlert. The reused
        // editor then carries only the installed version, so currentVersion is the only key left
        // after the second commit.
        edit.clear();
        edit.commit();
        //再重新保存版本号
        edit.putString("currentVersion", AppInfo.getVersion());
        edit.commit();
    }
    /**
     * 创建用户
     */
    public static void setUser(UserShareBean userShareBean) {
        // Leaves LoginType and UnionID as they were, unlike setCurrentUser.
        SharedPreferences.Editor editor = getConfigSharedPreferences().edit();
        editor.putString("UserName" ,userShareBean.getUserName());
        editor.putString("PassWord", userShareBean.getPassWord());
        editor.putString("S_ID", userShareBean.getS_ID());
        editor.putString("IsExamTest", userShareBean.getIsExamTest());
        editor.putString("IsLessonTest", userShareBean.getIsLessonTest());
        editor.putString("ExamTestType", userShareBean.getExamTestType());
        editor.commit();
    }
    /**
     * 获取当前用户
     *
     * @return
     */
    public static UserShareBean geUser() {
        if (sp == null) sp = getConfigSharedPreferences();
        UserShareBean userShareBean = new UserShareBean();
        userShareBean.setUserName(sp.getString("UserName", ""));
        userShareBean.setPassWord(sp.getString("PassWord", ""));
        userShareBean.setS_ID(sp.getString("S_ID", ""));
        userShareBean.setIsExamTest(sp.getString("IsExamTest", ""));
        userShareBean.setIsLessonTest(sp.getString("IsLessonTest", ""));
        return userShareBean;
    }


    public static void setUnion(UserShareBean userShareBean) {
        SharedPreferences.Editor editor = getConfigSharedPreferences().edit();
        editor.putInt("LoginType", userShareBean.getLoginType());
        editor.putInt("UnionID", userShareBean.getUnionID());
        editor.commit();
    }

    public static UserShareBean getUnion() {
        if (sp == null) sp = getConfigSharedPreferences();
        UserShareBean userShareBean = new UserShareBean();
        userShareBean.setLoginType(sp.getInt("LoginType",1));
        userShareBean.setUnionID(sp.getInt("UnionID",1));
        return userShareBean;
    }
    public static String getS_Id(){
        if (sp == null) sp = getConfigSharedPreferences();
        // Defaults to "0" here, whereas getCurrentUser gives an empty S_ID for the same missing
        // key.
        return sp.getString("S_ID","0");
    }
    // 保存学习年
    public static void setYearNum(String YearNum) {
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("YearNum", YearNum);
        edit.commit();
    }

    public static String getYearNum() {
        if (sp == null) sp = getConfigSharedPreferences();
        return sp.getString("YearNum", "");
    }
    //保存课程id
    public static void setCourseId (int CourseId){
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("CourseId", CourseId);
        edit.commit();
    }
    public static int getCourseId(){
        if (sp == null) sp = getConfigSharedPreferences();
        return sp.getInt("CourseId",0);
    }
    // 保存考区id
    public static void setUnionID(int UnionID){
        // Writes the same UnionID key that setUnion and setCurrentUser write.
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("UnionID", UnionID);
        edit.commit();
    }
    public static String getExamTestType(){
        if (sp == null) sp = getConfigSharedPreferences();
        return sp.getString("ExamTestType","");
    }
    public static int getUnionID(){
        if (sp == null) sp = getConfigSharedPreferences();
        return sp.getInt("UnionID",0);
    }
    public static void setNETChanger(boolean isAlert) {
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isAlert", isAlert);
        edit.commit();
    }

    public static boolean getNETChanger() {
        if (sp == null) sp = getConfigSharedPreferences();
        // Defaults to true, so the flag reads as true until something is stored.
        return sp.getBoolean("isAlert", true);
    }



    /**
     * 设置版本号
     *
     * @param versionName
     */
    public static void setVersionName(String versionName) {
        if (sp == null) sp = getConfigSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        // The same currentVersion key that destroyUser rewrites after clearing.
        edit.putString("currentVersion" ,versionName);
        edit.commit();
    }

    /**
     * 得到版本号
     */
    public static String getVersionName() {
        if (sp == null) sp = getConfigSharedPreferences();
        return sp.getString("currentVersion","未识别的版本");
    }
}
