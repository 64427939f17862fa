/*
 * Checks form input. matches() needs the whole string to fit, so surrounding spaces make a mobile
 * number fail.
 */
package com.kj2100.xheducation.util;

import java.util.regex.Pattern;

/**
 * 表单校验
 */
public class ValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** 11位手机号码, 1开头, 第二位3-9 */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
