// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager, which no registry
// serves: calls are accepted, nothing is registered or sent.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account) {
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
    }
}
