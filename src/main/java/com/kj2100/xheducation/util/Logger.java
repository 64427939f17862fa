/*
 * Gives a message-only logging entry point that goes through logWithTag with an empty tag.
 */
package com.kj2100.xheducation.util;

/**
 * logger工具
 */
public class Logger {
    public static void log(String msg) {
        logWithTag("", msg);
    }

    // 不输出任何日志
    public static void logWithTag(String tag, String msg) {
    }
}
