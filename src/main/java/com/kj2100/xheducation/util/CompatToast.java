/*
 * Wraps either a standard Android Toast or a CustomToast behind one API, choosing by whether the
 * app may post notifications. The constructor checks the notification app-op and builds the
 * matching implementation. show and setText then dispatch on the runtime type of that object. The
 * check reads a hidden AppOpsManager constant and method by reflection and treats any failure as
 * allowed.
 */
package com.kj2100.xheducation.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CompatToast {

    /**
     * Shared by every instance and overwritten by each construction; 1 means notifications were
     * blocked and CustomToast is used, 0 means the system Toast.
     */
    private static int useCustomToast = 0;

    /**
     * Holds a CustomToast or a Toast, or null if creation failed.
     */
    private Object toastImpl;


    /**
     * If creation throws, toastImpl stays null and show and setText do nothing.
     */
    private CompatToast(Context context, String text, int duration) {
        try {

            // 判断是否禁用 toast 权限
            useCustomToast = isNotificationAllowed(context) ? 0 : 1;

            if (useCustomToast == 1) {
                toastImpl = CustomToast.create(context, text, duration);
            } else {
                toastImpl = Toast.makeText(context, text, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CompatToast create(Context context, String text, int duration) {
        return new CompatToast(context, text, duration);
    }

    public void show() {
        if (toastImpl instanceof CustomToast) {
            ((CustomToast) toastImpl).show();
        } else if (toastImpl instanceof Toast) {
            ((Toast) toastImpl).show();
        }
    }

    /** Set the text to CharSequence */
    public void setText(CharSequence text) {
        if (toastImpl instanceof CustomToast) {
            ((CustomToast) toastImpl).setText(text);
        } else if (toastImpl instanceof Toast) {
            ((Toast) toastImpl).setText(text);
        }
    }


    /**
     * Judge whether the current APP has the privilege of notifications.
     *
     * <p><b>Can only further distinguish the disable of the system notifications
     * after the API-19</b></p>
     *
     * @param context The context
     *
     * @return  true, enable ; otherwise, disable.
     */
    private static boolean isNotificationAllowed(Context context) {
        // AppOpsManager arrived in API 19, so earlier versions assume notifications are allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return true;

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // OP_POST_NOTIFICATION and checkOpNoThrow(int, int, String) are looked up by
            // reflection because they are not part of the public SDK.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED counts as blocked, which selects CustomToast.
            return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reflection fails, which reports notifications as allowed so the system
        // Toast is used.
        return true;
    }
}
