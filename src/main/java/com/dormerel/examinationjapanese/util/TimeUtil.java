package com.dormerel.examinationjapanese.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class TimeUtil {

    /** Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "MM-dd HH:mm". */
    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
