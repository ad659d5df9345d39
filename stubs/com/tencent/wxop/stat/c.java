// Stand-in for the Tencent MTA statistics SDK's configuration com.tencent.wxop.stat.c, which no
// registry serves; only what com/tencent/wxop/stat/a/d.java calls. Nothing is configured.
package com.tencent.wxop.stat;

import android.content.Context;

public class c {

    /** App key */
    public static String a(Context context) {
        return null;
    }

    /** Channel */
    public static String b(Context context) {
        return null;
    }

    /** Custom user id */
    public static String d(Context context) {
        return null;
    }

    /** Device id */
    public static String e(Context context) {
        return null;
    }
}
