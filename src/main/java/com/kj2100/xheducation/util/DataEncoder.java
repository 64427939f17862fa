/*
 * Turns text into UTF-8 bytes written as one unbroken Base64 line (NO_WRAP), and turns such Base64
 * back into text with the same charset.
 */
package com.kj2100.xheducation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务器交换的文本: UTF-8 的 Base64
 */
public class DataEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
