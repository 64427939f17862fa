package com.kj2100.xheducation.utils;

import android.util.Log;

/**
 * All output uses the single tag "LogUtils", and the caller's tag becomes a prefix, as in
 * "tag-->msg".
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static final boolean LOGGER = true;

    /**
     * Send a VERBOSE log message.
     * @param msg
     */
    public static void v(final String tag, String msg) {
        if (LOGGER)
            Log.v(TAG, tag + "-->" + msg);
    }

    /**
     * Send a DEBUG log message.
     * @param msg
     */
    public static void d(final String tag, String msg) {
        if (LOGGER)
            Log.d(TAG, tag + "-->" + msg);
    }

    /**
     * Send an INFO log message.
     * @param msg
     */
    public static void i(final String tag, String msg) {
        if (LOGGER)
            Log.i(TAG, tag + "-->" + msg);
    }

    /**
     * Send a warning message (logged at VERBOSE level).
     * @param msg
     */
    public static void w(final String tag, String msg) {
        // Writes at verbose level, not warning level.
        if (LOGGER)
            Log.v(TAG, tag + "-->" + msg);
    }


    /**
     * Send an ERROR log message, split into chunks of 1000 characters.
     * @param msg
     */
    public static void e(final String tag, String msg) {
        // Ignores both tag and LOGGER. With 2500 chars it logs 0–1000, 1000–2000 and 2000–2500.
        // With exactly 2000 chars the last chunk is empty. A null msg throws.
        int maxLogSize = 1000;
        for (int i = 0; i <= msg.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > msg.length() ? msg.length() : end;
            Log.e(TAG, msg.substring(start, end));
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param msg The message you would like logged
     * @param tr  An exception (not logged)
     */
    public static void e(final String tag, String msg, Throwable tr) {
        if (LOGGER)
            Log.e(TAG, tag + "-->" + msg);
    }

}
