/*
 * Formats a millisecond duration as a clock string and the current time as a "yyyy-MM-dd HH:mm:ss"
 * timestamp.
 */
package com.kj2100.xheducation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Splits milliseconds into hours, minutes and seconds, zero-padding each, and shows hours only
     * when nonzero; for example, 3723000 gives "01:02:03" and 83000 gives "01:23".
     */
    public static String formatDuration(int duration) {
        int hours = duration / (60 * 60 * 1000);
        int minutes = (duration - hours * (60 * 60 * 1000)) / (60 * 1000);
        int seconds = (duration - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;
        String sHours = hours < 10 ? "0" + hours : "" + hours;
        String sMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
        String sSeconds = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            return sHours + ":" + sMinutes + ":" + sSeconds;
        } else {
            return sMinutes + ":" + sSeconds;
        }
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }
}
