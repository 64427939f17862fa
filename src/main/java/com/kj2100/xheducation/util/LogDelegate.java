/*
 * Forwards log calls to a single static pluggable printer, and drops them while no printer is set.
 */
package com.kj2100.xheducation.util;

public class LogDelegate {

    private static LogPrinter printer;

    public static void log (String tag, Throwable exception, String message, Object... objects) {
        if (printer != null) {
            printer.print(tag, exception, message, objects);
        }
    }

    public interface LogPrinter {
        void print(String tag, Throwable exception, String message, Object... objects);
    }
}
