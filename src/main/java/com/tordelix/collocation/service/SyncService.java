/*
 * Started service that runs two network jobs, chosen by intent action: uploading a device token
 * and fetching user info. Callers use the static start methods, which put the action and token
 * into an Intent. onStartCommand reads them back and queues a Volley request on the application's
 * shared request queue. A successful user fetch is posted as a UserInfoEvent on the default
 * EventBus, and failures post nothing.
 */
package com.tordelix.collocation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.api.SystemAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.UserInfoEvent;

import de.greenrobot.event.EventBus;

public class SyncService extends Service {

    private RequestCallback<User> userInfoCallback = new RequestCallback<User>() {
        @Override
        public void onSuccess(User data) {
            EventBus.getDefault().post(new UserInfoEvent(data));
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }
    };

    private void syncUserInfo() {
        Request<?> request = AccountAPI.getUser(userInfoCallback);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public static void startSyncUserInfo(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        // This action string must match the one onStartCommand checks; otherwise the start does
        // nothing.
        intent.setAction("intent.action.sync_user_info");
        context.startService(intent);
    }

    public static void startUploadInfo(Context context, String deviceToken) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("intent.action.upload_info");
        // If this extra is missing, getStringExtra returns null and that null is what gets
        // uploaded.
        intent.putExtra("intent.extra.device_token", deviceToken);
        context.startService(intent);
    }

    private void uploadDeviceToken(final String token) {
        Request<?> request = SystemAPI.bootRequest(token, null);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart delivers, is ignored, and so is any unknown action.
        if (intent != null) {
            String action = intent.getAction();
            if ("intent.action.upload_info".equals(action)) {
                String deviceToken = intent.getStringExtra("intent.extra.device_token");
                uploadDeviceToken(deviceToken);
            } else if ("intent.action.sync_user_info".equals(action)) {
                syncUserInfo();
            }
        }
        // The base Service returns its default sticky start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
