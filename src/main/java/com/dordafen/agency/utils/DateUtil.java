package com.dordafen.agency.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd".
 */
public class DateUtil {
    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getCurrentDate() {
        return format(new Date());
    }

    /** First day of the current month. */
    public static String getCurMonthDay() {
        return getCurMonthFirstDay();
    }

    public static String getCurMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c.getTime());
    }

    /** True when start is after end; false when either does not parse. */
    public static boolean isErrorCompareTimer(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return f.parse(start).after(f.parse(end));
        } catch (Exception e) {
            return false;
        }
    }
}
