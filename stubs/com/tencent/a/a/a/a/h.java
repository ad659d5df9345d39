// Stand-in for a class of the Tencent MTA statistics SDK (obfuscated name com.tencent.a.a.a.a.h),
// which no registry serves; only what com/tencent/wxop/stat/a/d.java calls. Sends nothing.
package com.tencent.a.a.a.a;

public class h {

    /**
     * Whether a device id is usable: here, any non-empty one.
     */
    public static boolean b(String mid) {
        return mid != null && mid.length() > 0;
    }
}
