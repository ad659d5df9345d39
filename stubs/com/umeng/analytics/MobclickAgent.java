// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the served 9.8.9 fails JVM
// verification): calls are accepted, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
