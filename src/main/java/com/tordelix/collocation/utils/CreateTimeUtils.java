package com.tordelix.collocation.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How old a card is: under a minute "刚刚", under an hour "N分钟前", under a day "N小时前",
 * older the date "yyyy-MM-dd".
 */
public class CreateTimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(Context context, long time) {
        long age = System.currentTimeMillis() - time;
        if (age < MINUTE) {
            return "刚刚";
        } else if (age < HOUR) {
            return age / MINUTE + "分钟前";
        } else if (age < DAY) {
            return age / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
