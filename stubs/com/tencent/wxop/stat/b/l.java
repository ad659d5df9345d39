// Stand-in for the Tencent MTA statistics SDK's helper class com.tencent.wxop.stat.b.l, which no
// registry serves; only what com/tencent/wxop/stat/a/d.java calls, with fixed values. Sends nothing.
package com.tencent.wxop.stat.b;

import android.content.Context;

public class l {

    /**
     * App version ("av"): none known here.
     */
    public static String i(Context context) {
        return "";
    }

    /**
     * Whether a value is worth sending: any non-empty one.
     */
    public static boolean c(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Event index ("idx").
     */
    public static int p(Context context) {
        return 0;
    }

    /**
     * The "ia" flag (1 adds "ia" for user type 0).
     */
    public static int s(Context context) {
        return 0;
    }

    /**
     * Time difference to the server ("dts").
     */
    public static long a(Context context, boolean refresh) {
        return 0;
    }
}
