// Stand-in for the Tencent MTA statistics SDK's store com.tencent.wxop.stat.t, which no registry
// serves; only what com/tencent/wxop/stat/a/d.java calls.
package com.tencent.wxop.stat;

import android.content.Context;

public class t {
    private static t instance;

    public static synchronized t a(Context context) {
        if (instance == null) {
            instance = new t();
        }
        return instance;
    }

    /**
     * No user info is kept here, so events carry no "ui", "mc" or "ut".
     */
    public com.tencent.wxop.stat.b.c b(Context context) {
        return null;
    }
}
