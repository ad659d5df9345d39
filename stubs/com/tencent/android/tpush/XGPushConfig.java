// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushConfig, which no registry
// serves: calls are accepted, nothing is sent.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    /**
     * No device is ever registered, so there is no token.
     */
    public static String getToken(Context context) {
        return "";
    }
}
