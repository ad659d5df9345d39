// Stand-in for the Tencent MTA statistics SDK's user info com.tencent.wxop.stat.b.c, which no
// registry serves; only what com/tencent/wxop/stat/a/d.java reads.
package com.tencent.wxop.stat.b;

public class c {

    /** "ui" */
    public String a() {
        return null;
    }

    /** "mc" */
    public String b() {
        return null;
    }

    /** "ut" */
    public int d() {
        return 0;
    }
}
