/*
 * Developer options screen built from preferences. onCreate turns developer mode on, loads the
 * preference XML, fills summaries, and registers the activity as change listener for two
 * preferences and click listener for five. The static helpers keep the "developer" flag in default
 * shared preferences. setDeveloperMode also copies the flag into DeviceConstant.developerMode and
 * DeviceConstant.customServerEnabled. Choosing a server opens ServerAddressActivity with request
 * code 10, and the server summary is re-read when it returns RESULT_OK.
 */
package com.tordelix.collocation.views.developer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushConfig;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.DeviceConstant;
import com.tordelix.collocation.R;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.views.BasePreferencesActivity;
import com.tordelix.collocation.widget.CustomDialog;

import java.io.File;

public class DeveloperSettingsActivity extends BasePreferencesActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Reads the key that the "developer" CheckBoxPreference also writes, so the checkbox and these
     * helpers share one value. devMode is returned when nothing has been stored yet.
     */
    public static boolean isDeveloperMode(Context context, boolean devMode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("developer", devMode);
    }

    /**
     * Both static flags get the same value, so turning developer mode off also turns off the
     * custom server. apply() writes to storage asynchronously.
     */
    public static void setDeveloperMode(Context context, boolean mode) {
        DeviceConstant.developerMode = mode;
        DeviceConstant.customServerEnabled = mode;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("developer", mode).apply();
    }

    /**
     * Needs the preference fields assigned in onCreate first. The developer summary is set to "on"
     * because onCreate has just enabled the mode.
     */
    private void updateSummaries() {
        Preference developerVersionPreference = findPreference("developer_version");
        Preference versionTypePreference = findPreference("developer_version_type");
        Preference buildDatePreference = findPreference("developer_build_date");
        Preference channelPreference = findPreference("developer_umeng_channel");
        developerVersionPreference.setSummary(DeviceConstant.appVersion);
        versionTypePreference.setSummary(getString(R.string.str_00a5));
        buildDatePreference.setSummary("2016-01-19 16:27:00");
        channelPreference.setSummary(DeviceConstant.umengChannel);
        developerPreference.setSummary(R.string.pref_developer_summary_on);
        updateServerSummary();
        updateCacheSummary();
        requestVersionPreference.setSummary(DeviceConstant.appVersion);
    }

    /**
     * Reads the default address from the DAO each time, so a change made in ServerAddressActivity
     * shows once this is called again.
     */
    private void updateServerSummary() {
        ServerAddressDAO dao = new ServerAddressDAO(this);
        ServerAddress serverAddress = dao.getDefault();
        serverPreference.setSummary(serverAddress.getName());
    }

    /**
     * The summary is the formatted size of the image loader's disk cache folder. It is recomputed
     * after the cache is cleared.
     */
    private void updateCacheSummary() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        File diskDirectory = imageLoader.getDiskCache().getDirectory();
        String formattedSize = Utils.formatFileSize(Utils.getFolderSize(diskDirectory));
        clearCachePreference.setSummary(formattedSize);
    }

    /**
     * Fills a custom view with the stored uid, the push token, and one of two connection-state
     * labels chosen by isConnected. The dialog has only a negative button, with no listener.
     */
    private void showPushDialog() {
        LayoutInflater inflater = LayoutInflater.from(DeveloperSettingsActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_push_message, null);
        TextView accountText = (TextView) dialogView.findViewById(R.id.accountText);
        TextView tokenText = (TextView) dialogView.findViewById(R.id.tokenText);
        TextView connnectText = (TextView) dialogView.findViewById(R.id.connectText);
        accountText.setText(ConfigHelp.getInstance(getApplicationContext()).getUid());
        tokenText.setText(XGPushConfig.getToken(getApplicationContext()));
        connnectText.setText(ConfigHelp.getInstance(getApplicationContext()).isConnected()?"连接":"断开");
        new CustomDialog.Builder(DeveloperSettingsActivity.this)
                .setMessage(R.string.title_push_infomation)
                .setCustomView(dialogView)
                .setNegativeButton(R.string.str_0063, null)
                .show();

    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used when onPreferenceClick starts ServerAddressActivity.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            updateServerSummary();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assigned in onCreate and null until then.
     */
    private CheckBoxPreference developerPreference;
    private Preference serverPreference;
    private EditTextPreference requestVersionPreference;
    private Preference clearCachePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening this screen always enables developer mode and the custom server, and stores the
        // flag.
        setDeveloperMode(this, true);
        setToolbarIcons(R.drawable.ic_close, R.drawable.shape_recommend_ok);
        addPreferencesFromResource(R.xml.preferences_developer);
        developerPreference = (CheckBoxPreference) findPreference("developer");
        serverPreference = findPreference("developer_server");
        requestVersionPreference = (EditTextPreference) findPreference("developer_request_version");
        clearCachePreference = findPreference("developer_clear_cache");
        // Summaries are filled before any listener is registered.
        updateSummaries();
        serverPreference.setOnPreferenceClickListener(this);
        developerPreference.setOnPreferenceChangeListener(this);
        findPreference("developer_cookie").setOnPreferenceClickListener(this);
        findPreference("developer_error_log").setOnPreferenceClickListener(this);
        clearCachePreference.setOnPreferenceClickListener(this);
        requestVersionPreference.setOnPreferenceChangeListener(this);
        findPreference("developer_jpush").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("developer".equals(preference.getKey())) {
            // newValue is a Boolean for the checkbox. Returning true lets the preference save the
            // new state.
            boolean developer = (boolean) newValue;
            if (!developer) {
                developerPreference.setSummary(R.string.pref_developer_summary_off);
            } else {
                developerPreference.setSummary(R.string.pref_developer_summary_on);
            }
            setDeveloperMode(this, developer);

            return true;
        } else if (preference.getKey().equals("developer_request_version")) {
            String version = (String) newValue;
            if (version == null || TextUtils.isEmpty(version.trim())) {
                version = "";
                try {
                    version += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException ignored) {

                }
                // Stores the fallback through the preference, so its dialog text follows.
                requestVersionPreference.setText(version);
            }
            DeviceConstant.appVersion = version;
            preference.setSummary(DeviceConstant.appVersion);
            return version.equals(newValue);
        }
        // Any other key rejects the change.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Returns true for the error log, server and clear-cache keys. Cookie and push entries
        // still open their screen or dialog but return false, as do unknown keys.
        if ("developer_error_log".equals(key)) {
            startActivity(new Intent(this, ErrorLogDetailActivity.class));
        } else if ("developer_server".equals(key)) {
            startActivityForResult(new Intent(this, ServerAddressActivity.class), 10);
        } else if ("developer_clear_cache".equals(key)) {
            // Clears both the memory and disk caches, then refreshes the size summary.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            updateCacheSummary();
        } else {
            if ("developer_cookie".equals(key)) {
                startActivity(new Intent(this, ViewCookieActivity.class));
            } else if ("developer_jpush".equals(key)) {
                showPushDialog();
            }
            return false;
        }
        return true;
    }
}
