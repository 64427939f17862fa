/*
 * Stores user, login and app settings in one private SharedPreferences file. Read methods and some
 * write methods fill the static prefs field lazily through getPrefs(), while saveUserInfo and
 * saveLoginInfo fetch a fresh instance. Every write uses commit(), which writes to disk
 * synchronously on the calling thread.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kj2100.xheducation.bean.UserShareBean;

import org.xutils.x;

public class UserPrefs {

    /**
     * This is filled on first use by most methods. Changing prefName later does not affect an
     * instance that is already cached.
     */
    public static SharedPreferences prefs;
    public static String prefName = "xhkj.user.config";

    public static SharedPreferences getPrefs() {
        // Android caches SharedPreferences per name within a process, so a fresh fetch and the
        // cached field refer to the same data.
        return x.app().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的用户信息
     */
    public static UserShareBean getUserInfo() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        UserShareBean infoBean = new UserShareBean();
        infoBean.setUserName(prefs.getString("UserName", ""));
        infoBean.setPassWord(prefs.getString("PassWord", ""));
        infoBean.setS_ID(prefs.getString("S_ID", ""));
        infoBean.setIsExamTest(prefs.getString("IsExamTest", ""));
        infoBean.setIsLessonTest(prefs.getString("IsLessonTest", ""));
        // Here the missing-value default for LoginType and UnionID is 1, while getUnionId uses 0
        // for the same key.
        infoBean.setLoginType(prefs.getInt("LoginType", 1));
        infoBean.setUnionID(prefs.getInt("UnionID", 1));
        infoBean.setExamTestType(prefs.getString("ExamTestType", ""));
        return infoBean;
    }

    /**
     * 清除用户信息
     */
    public static void clearPrefs() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The first commit wipes every key. The version is then written back so that
        // currentVersion survives a logout-style clear.
        editor.clear();
        editor.commit();
        editor.putString("currentVersion", AppVersion.getVersionName());
        editor.commit();
    }


    /**
     * 用户信息
     */
    public static void saveUserInfo(UserShareBean infoBean) {
        // LoginType and UnionID are not written here; saveLoginInfo stores them separately.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("UserName", infoBean.getUserName());
        editor.putString("PassWord", infoBean.getPassWord());
        editor.putString("S_ID", infoBean.getS_ID());
        editor.putString("IsExamTest", infoBean.getIsExamTest());
        editor.putString("IsLessonTest", infoBean.getIsLessonTest());
        editor.putString("ExamTestType", infoBean.getExamTestType());
        editor.commit();
    }

    public static void saveLoginInfo(UserShareBean infoBean) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("LoginType", infoBean.getLoginType());
        editor.putInt("UnionID", infoBean.getUnionID());
        editor.commit();
    }

    public static String getSid() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        // A missing S_ID reads as "0" here, while getUserInfo reports it as "".
        return prefs.getString("S_ID", "0");
    }


    /**
     * 年份
     */
    public static void saveYearNum(String yearNum) {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("YearNum", yearNum);
        editor.commit();
    }

    public static String getYearNum() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        return prefs.getString("YearNum", "");
    }

    /**
     * 课程Id
     */
    public static void saveCourseId(int courseId) {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CourseId", courseId);
        editor.commit();
    }

    public static int getCourseId() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        return prefs.getInt("CourseId", 0);
    }

    public static String getExamTestType() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        return prefs.getString("ExamTestType", "");
    }

    public static int getUnionId() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        return prefs.getInt("UnionID", 0);
    }


    /**
     * 是否提醒，默认提醒
     */
    public static void saveAlert(boolean isAlert) {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAlert", isAlert);
        editor.commit();
    }

    public static boolean isAlert() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        // Alerts are on by default until saveAlert(false) is stored.
        return prefs.getBoolean("isAlert", true);
    }

    /**
     * 当前版本
     */
    public static void saveCurrentVersion(String current) {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentVersion", current);
        editor.commit();
    }

    public static String getCurrentVersion() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        // The fallback label is returned when no version has been saved. clearPrefs writes
        // AppVersion's name back, so it is normally set.
        return prefs.getString("currentVersion", "未识别的版本");
    }

    public static void savePostmothed(String postmothed) {
        if (null == prefs) {
            prefs = getPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("postmothed", postmothed);
        editor.commit();
    }

    public static String getPostmothed() {
        if (null == prefs) {
            prefs = getPrefs();
        }
        // The default value "2" is used until savePostmothed stores another.
        return prefs.getString("postmothed", "2");
    }
}
