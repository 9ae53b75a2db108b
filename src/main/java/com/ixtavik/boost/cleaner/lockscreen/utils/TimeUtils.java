package com.ixtavik.boost.cleaner.lockscreen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's clock and date texts.
 */
public class TimeUtils {

    public static String getHHmm(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today's date, after the day of the week when showWeek is set.
     */
    public static String getNoChargeScreenOtherTime(boolean showWeek) {
        return new SimpleDateFormat(showWeek ? "EEEE, MMMM d" : "MMMM d", Locale.getDefault()).format(new Date());
    }
}
