/*
 * Reads the telephony device identifier from the system TelephonyManager on each call, with no
 * caching and no null handling.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getDeviceId2(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

}
