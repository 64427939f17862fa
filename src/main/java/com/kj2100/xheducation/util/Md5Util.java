/*
 * Computes the MD5 of a string as a 32-character lower-case hex string, or "" if the digest
 * algorithm cannot be obtained.
 */
package com.kj2100.xheducation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * java 获取字符串的md5
 */
public class Md5Util {

    public static String md5Hex(String src) {
        try {
            // 获取 md5 实例
            MessageDigest md5 = MessageDigest.getInstance("md5");
            // 使用指定的字节数组来完成摘要计算
            byte[] digest = md5.digest(src.getBytes());
            StringBuilder sb = new StringBuilder();
            // 将处理好的字节数组遍历转换为字符串
            for (byte b : digest) {
                // 输出处理
                String s = Integer.toHexString(b & 0xFF);
                // A byte such as 0x0A gives "a", so it is padded to "0a" to keep two characters
                // per byte.
                if (s.length() == 1) {
                    // 位数不够一位数补数处理
                    sb.append("0" + s);
                } else {
                    sb.append(s);
                }
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
