// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushNotificationBuilder, which
// no registry serves: the setters accept their values and return the builder; nothing is shown.
package com.tencent.android.tpush;

import android.app.PendingIntent;
import android.net.Uri;

public class XGPushNotificationBuilder {

    public XGPushNotificationBuilder setSound(Uri sound) {
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        return this;
    }

    public XGPushNotificationBuilder setIcon(Integer icon) {
        return this;
    }

    public XGPushNotificationBuilder setContentIntent(PendingIntent intent) {
        return this;
    }
}
