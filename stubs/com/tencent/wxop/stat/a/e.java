// Stand-in for the Tencent MTA statistics SDK's event types (obfuscated name com.tencent.wxop.stat.a.e),
// which no registry serves; only the types com/tencent/wxop/stat/a/d.java names.
package com.tencent.wxop.stat.a;

public enum e {
    SESSION_ENV,
    NETWORK_DETECTOR;

    /**
     * The type code sent as "et".
     */
    public int r() {
        return ordinal() + 1;
    }
}
