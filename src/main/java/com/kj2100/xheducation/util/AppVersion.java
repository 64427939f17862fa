/*
 * Reads the app's version name from the package manager through the xUtils application context. If
 * the lookup throws, it returns a fixed fallback label.
 */
package com.kj2100.xheducation.util;

import org.xutils.x;

public class AppVersion {

    protected static boolean initialized = false;

    public static String getVersionName() {
        try {
            // Any exception, including a missing package entry, falls through to the fallback
            // string below rather than reaching the caller.
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "未识别版本";
    }

}
