// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGCustomPushNotificationBuilder,
// which no registry serves: the layout setters accept their ids; nothing is shown.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {

    public XGCustomPushNotificationBuilder setLayoutId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
        return this;
    }
}
