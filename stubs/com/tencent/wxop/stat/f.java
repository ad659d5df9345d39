// Stand-in for the Tencent MTA statistics SDK's per-event settings com.tencent.wxop.stat.f, which no
// registry serves; only what com/tencent/wxop/stat/a/d.java reads. Nothing is set, so the
// defaults stay.
package com.tencent.wxop.stat;

public class f {

    /** App version */
    public String b() {
        return null;
    }

    /** App key */
    public String c() {
        return null;
    }

    /** Channel */
    public String d() {
        return null;
    }

    /** Important event */
    public boolean e() {
        return false;
    }
}
