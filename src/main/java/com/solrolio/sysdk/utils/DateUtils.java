package com.solrolio.sysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a server time given in seconds, e.g. ("yyyy-MM-dd", "1700000000") gives
     * "2023-11-15" on a device set to China time. A value that is not a number gives "".
     */
    public static String formatDate(String pattern, String seconds) {
        try {
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
