/*
 * Formats amounts with exactly two decimals in the US locale, so the separator is always a dot.
 * format, formatPrice and formatMoney add the "¥ " prefix: 12.5 becomes "¥ 12.50".
 */
package com.kj2100.xheducation.util;

import java.util.Locale;

/**
 * 金额格式: 显示为 "¥ 12.50", 提交服务器为 "12.50"
 */
public class MoneyUtils {

    public static String format(double money) {
        return "¥ " + formatAmount(money);
    }

    public static String formatPrice(double money) {
        return format(money);
    }

    public static String formatMoney(double money) {
        return format(money);
    }

    public static String formatAmount(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
