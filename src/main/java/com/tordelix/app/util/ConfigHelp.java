package com.tordelix.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushConfig;

/**
 * The app's own flags (guide.*, config.*) and the logged-in account, kept in the "config"
 * SharedPreferences. The account and uid are written by the application on login and logout.
 */
public class ConfigHelp {

    private final Context context;
    private final SharedPreferences preferences;

    private ConfigHelp(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static ConfigHelp getInstance(Context context) {
        return new ConfigHelp(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The logged-in account (the phone it logged in with), null when logged out.
     */
    public String getAccount() {
        return preferences.getString("account.name", null);
    }

    public void setAccount(String account) {
        preferences.edit().putString("account.name", account).apply();
    }

    /**
     * The uid of the logged-in user, null when logged out; also the push account.
     */
    public String getUid() {
        return preferences.getString("account.uid", null);
    }

    public void setUid(String uid) {
        preferences.edit().putString("account.uid", uid).apply();
    }

    /**
     * A user who has logged in starts on the home tab, others on the closet.
     */
    public boolean shouldShowHome() {
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * Connected once the push service has handed out a token.
     */
    public boolean isConnected() {
        return !TextUtils.isEmpty(XGPushConfig.getToken(context));
    }
}
