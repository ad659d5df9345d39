package com.tordelix.app.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatUtils {

    /**
     * Messages more than five minutes apart are separated by a time line.
     */
    private static final long SEPARATOR_GAP = 5 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * The first message (no previous time, 0) always gets a time line.
     */
    public static boolean needsTimeSeparator(long time, long previousTime) {
        return previousTime <= 0 || Math.abs(time - previousTime) > SEPARATOR_GAP;
    }

    /**
     * Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm".
     */
    public static String formatMessageTime(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (DateUtils.isToday(time)) {
            pattern = "HH:mm";
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Counts above 99 show as "99+".
     */
    public static String formatUnreadCount(Context context, int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
