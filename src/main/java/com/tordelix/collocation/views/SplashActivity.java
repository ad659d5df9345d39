/*
 * Shows the splash layout, sets up push notifications, and after a fixed delay opens the main
 * screen, going through the guide screen first when it is needed. onCreate sets up the push
 * library, posts message 100 on a DelayHandler for 2000 ms and starts a new-release request. When
 * the message arrives, goToNextPage builds the main-screen Intent, attaching whatever release
 * result has come back by then. onDestroy removes the pending message, so navigation never fires
 * after the activity is gone.
 */
package com.tordelix.collocation.views;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.appcompat.R;

import com.android.volley.Request;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tordelix.app.net.api.SystemAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.NewRelease;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LogUtil;
import com.tordelix.collocation.TordeLixApplication;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

    /**
     * Created in onCreate on the main thread, so its messages run on the main looper.
     */
    private DelayHandler delayHandler;
    private long startTime;

    // 起号更新通知信息
    NewRelease newRelease;

    /**
     * Must run before registerPush so pushes arriving after registration use the custom builder.
     */
    private void initPush() {

        XGPushConfig.enableDebug(this, true);

        // 信鸽自定义通知样式
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // The sound is the device's current alarm ringtone, with default vibration;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        build.setSound(RingtoneManager
                .getActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_ALARM)).setDefaults(
                Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_AUTO_CANCEL);

        build.setLayoutId(R.layout.notification_custom);
        build.setLayoutTextId(R.id.text);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.mipmap.ic_launcher);

        build.setIcon(R.mipmap.ic_launcher);
        build.setContentIntent(null);

        // Installs the builder as the default style for every notification the push library shows
        // for this app.
        XGPushManager.setDefaultNotificationBuilder(this, build);

        // 保存的uid
        String uid = ConfigHelp.getInstance(getApplicationContext()).getUid();
        LogUtil.debug("XGPush", "savedUid:" + uid);
        // Registers with the saved uid as the account, so the server can target pushes to this
        // user.
        XGPushManager.registerPush(getApplicationContext(), uid); // - 设置信鸽的帐号
    }

    private void goToNextPage() {
        Intent intent;
        // The shouldShowHome preference chooses which tab MainActivity opens on: HOME or CLOSET.
        if (ConfigHelp.getInstance(getApplicationContext()).shouldShowHome()) {
            intent = MainActivity.createIntent(getApplicationContext(),
                    MainActivity.HomeTab.HOME, true);
        } else {
            intent = MainActivity.createIntent(getApplicationContext(),
                    MainActivity.HomeTab.CLOSET, true);
        }

        intent.putExtra("extra.new_release", newRelease);

        // 跳转引导页
        if (GuideActivity.isLoginRequired(getApplicationContext())) {
            Intent introIntent = new Intent(this, GuideActivity.class);
            introIntent.putExtra("extra.guide_next_intent", intent);
            intent = introIntent;
        }

        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private static class DelayHandler extends Handler {

        /**
         * A weak reference lets the delayed message run without keeping a destroyed activity
         * alive; get() returns null once it has been collected.
         */
        private WeakReference<SplashActivity> activityRef;

        public DelayHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            switch (msg.what) {
                case 100:
                    if (activity != null) {
                        activity.goToNextPage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void fetchNewRelease() {
        RequestCallback<NewRelease> callback = new RequestCallback<NewRelease>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(NewRelease result) {
                newRelease = result;
            }
        };

        Request request = SystemAPI.getNewRelease(callback);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initPush();
        delayHandler = new DelayHandler(this);
        // Message 100 fires after 2000 ms; onDestroy removes that same code.
        delayHandler.sendEmptyMessageDelayed(100, 2000);
        startTime = System.currentTimeMillis();
        fetchNewRelease();
    }

    @Override
    protected void onDestroy() {
        delayHandler.removeMessages(100);
        super.onDestroy();
    }



}
