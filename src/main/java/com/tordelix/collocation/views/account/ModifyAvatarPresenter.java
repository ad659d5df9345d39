/*
 * Uploads the user's avatar to Qiniu storage and then registers the stored key with the account
 * server. uploadAvatar fetches an upload token through CardAPI, puts the view's cropped file under
 * the key returned with the token, and then calls updateAvatar with that key. Keys that were
 * stored successfully are cached per bitmap, so a retry with the same bitmap skips the upload. The
 * cancelled flag is shared by cancelUpload, the upload's cancellation signal and the completion
 * handler. Success triggers a user-info sync and the exit dialog.
 */
package com.tordelix.collocation.views.account;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;
import com.tordelix.collocation.service.SyncService;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ModifyAvatarPresenter extends MvpBasePresenter<ModifyAvatarPresenter.ModifyAvatarView> {
    public interface ModifyAvatarView extends MvpView {
        void showToast(String message);

        void showLoading(String message, boolean isCancelable);

        void hideLoading();

        Bitmap getAvatarBitmap();

        File getAvatarFile();

        void showExitDialog();
    }

    /**
     * Set by cancelUpload and reset at the start of each fresh upload. Qiniu polls it to abort the
     * upload, and the completion handler reads it to skip the follow-up steps.
     */
    boolean cancelled;
    /**
     * Maps a bitmap to the storage key its file was uploaded under. A later tap with the same
     * bitmap goes straight to updateAvatar and skips both the token request and the upload.
     */
    Map<Bitmap, String> bitmapUrlCache = new HashMap<Bitmap, String>();

    /**
     * Tells the account server which stored key is the new avatar. This is the last step of both
     * the cached path and the fresh-upload path.
     */
    private void updateAvatar(String bucket){
        Request request = AccountAPI.updateAvatar(bucket, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(getView().getContext().getString(R.string.msg_network_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    // Starts a user-info sync so that the stored user picks up the new avatar.
                    SyncService.startSyncUserInfo(getView().getContext());
                    getView().hideLoading();
                    getView().showExitDialog();
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void cancelUpload(){
        cancelled = true;
    }

    public void uploadAvatar(){
        final Bitmap bitmap = getView().getAvatarBitmap();
        // Reuses a key from an earlier upload. The loading indicator here cannot be cancelled,
        // because the only work left is the server update, which cancelUpload does not affect.
        if(bitmapUrlCache.containsKey(bitmap)){
            String key = bitmapUrlCache.get(bitmap);
            getView().showLoading("", false);
            updateAvatar(key);
        }else {
            // A null bitmap means no crop has returned yet, so the file is not consulted. A null
            // or missing file makes the whole call do nothing and shows no message.
            final File file = bitmap != null ? getView().getAvatarFile() : null;
            if(file != null && file.exists()){
                // Reset so that a cancel from a previous attempt does not abort this one.
                cancelled = false;
                // Cancellable, so the loading dialog's cancel reaches cancelUpload through the
                // activity.
                getView().showLoading("", true);
                Request request = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showToast(getView().getContext().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(QiniuToken qiniuToken) {
                        if (isViewAttached()) {
                            // Chunks are 256 * 1024 = 262144 bytes and the put threshold is 512 *
                            // 1024 = 524288 bytes. The connect and response timeouts are 10 and
                            // 60. The zone comes from UrlBuilder.
                            Configuration config = new Configuration.Builder()
                                    .chunkSize(256 * 1024)
                                    .putThreshhold(512 * 1024)
                                    .connectTimeout(10)
                                    .responseTimeout(60)
                                    .recorder(null).zone(UrlBuilder.uploadZone())
                                    .build();
                            final String key = qiniuToken.getKey();
                            String token = qiniuToken.getToken();
                            UploadManager uploadManager = new UploadManager(config);
                            // The token request returns both the key and the token. The file is
                            // stored under that key, and the same key is later sent to
                            // updateAvatar.
                            uploadManager.put(file, key, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                    // A stored file's key is cached before the cancelled check.
                                    // After a cancel, the next tap goes straight to updateAvatar
                                    // with this key.
                                    if (responseInfo != null && responseInfo.isOK()) {
                                        bitmapUrlCache.put(bitmap, key);
                                        if(!cancelled) {
                                            updateAvatar(key);
                                        }
                                    } else if (!cancelled && isViewAttached()) {
                                        getView().hideLoading();
                                        getView().showToast(getView().getContext().getString(R.string.msg_network_error));
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String s, double percent) {

                                }
                            }, new UpCancellationSignal() {
                                @Override
                                public boolean isCancelled() {
                                    // Qiniu polls this signal during the upload, so a cancelUpload
                                    // call takes effect without any reference to the upload
                                    // manager.
                                    return cancelled;
                                }
                            }));
                        }
                    }
                });
                request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
                TordeLixApplication.getInstance().addToRequestQueue(request);
            }
        }
    }
}
