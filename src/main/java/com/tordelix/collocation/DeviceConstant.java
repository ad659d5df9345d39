package com.tordelix.collocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tordelix.app.util.Installation;
import com.tordelix.collocation.views.developer.DeveloperSettingsActivity;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Values sent with every request, filled once by {@link #init(Context)} at application start.
 */
public class DeviceConstant {
    public static String appType = "android";
    /**
     * Sent as "version"; the developer screen may override it ("developer_request_version").
     */
    public static String appVersion;
    public static String deviceId;
    public static String umengChannel;
    public static String language;
    public static String userLocal;
    public static String timezone;
    public static boolean developerMode;
    /**
     * When on, every API host is replaced by the default saved server address (UrlBuilder).
     */
    public static boolean customServerEnabled;

    public static void init(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String requestVersion = preferences.getString("developer_request_version", null);
        // A blank entry means the installed version, as on the developer screen.
        appVersion = requestVersion == null || TextUtils.isEmpty(requestVersion.trim()) ? versionName : requestVersion;
        deviceId = Installation.getInstallationId(context);
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        userLocal = locale.toString();
        timezone = TimeZone.getDefault().getID();
        developerMode = DeveloperSettingsActivity.isDeveloperMode(context, false);
        // The custom server is the developer setting: it is used while developer mode is on.
        customServerEnabled = developerMode;
    }
}
