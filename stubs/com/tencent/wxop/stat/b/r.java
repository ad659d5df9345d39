// Stand-in for the Tencent MTA statistics SDK's JSON helper com.tencent.wxop.stat.b.r, which no
// registry serves; only what com/tencent/wxop/stat/a/d.java calls.
package com.tencent.wxop.stat.b;

import org.json.JSONException;
import org.json.JSONObject;

public class r {

    /**
     * Puts the value only when it is worth sending (see l.c).
     */
    public static void a(JSONObject json, String key, String value) throws JSONException {
        if (l.c(value)) {
            json.put(key, value);
        }
    }
}
