/*
 * Holds the profile-editing logic for the account screen: interest sex, nickname, signature and
 * avatar are each sent as a Volley request queued on the application, and every callback touches
 * the view only while it is still attached. The avatar path runs in three steps: uploadAvatar
 * first fetches an upload key and token, then sends the file with the Qiniu UploadManager, then
 * calls bindAccount to store that key on the account. Two fields are shared across these steps:
 * the cancelled flag, which cancel() sets and the upload polls, and uploadedKeys, which lets a
 * repeat call skip straight to binding.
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
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpBaseView;
import com.tordelix.collocation.service.SyncService;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class UserInfoPresenter extends MvpBasePresenter<UserInfoPresenter.UserInfoView> {
    /**
     * Set to true only by cancel() and reset to false only when uploadAvatar starts a new upload.
     * It is read by the upload's cancellation signal and by the completion handler before binding.
     */
    boolean cancelled;
    /**
     * Maps each uploaded Bitmap object to its storage key. Entries are added after a successful
     * upload and never removed here, so a later call with the same bitmap reuses the key instead
     * of uploading again.
     */
    Map<Bitmap, String> uploadedKeys = new HashMap<>();

    /**
     * Callers must show progress before calling this, as uploadAvatar does. Unlike the other
     * requests, no retry policy is set here. On success the account data is refreshed through
     * SyncService, but only while the view is attached.
     */
    final void bindAccount(final String key) {
        Request request = AccountAPI.updateAvatar(key, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()){//view还处于attach状态
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.bind_account_failed));

                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(EmptyResult data) {
                // Posted as sticky even when the view is gone, so subscribers that register later
                // still receive the latest ChatChangedEvent.
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                if (isViewAttached()){
                    SyncService.startSyncUserInfo(getView().getContext());
                    getView().hideProgress();
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Only sets the flag; it does not remove queued Volley requests. It stops an upload in
     * progress, or prevents the bind after an upload that is already finishing.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Unlike the nickname and signature updates, this shows no progress and posts no
     * UserInfoEvent. After the server accepts the change, only the cached user's sex is updated.
     */
    public void setInterestSex(final AccountAPI.InterestSex sex) {
        Request request = AccountAPI.updatePersonalInfo(sex, null, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()){//view还处于attach状态
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.bind_account_failed));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(EmptyResult data) {
                User user = TordeLixApplication.getInstance().getCurrentUser();
                // With no current user, the server change stands but nothing is cached locally.
                if (user != null){
                    user.setSex(sex);
                }
                if (isViewAttached()){
                    getView().hideProgress();
                }
            }
        });
        // The retry policy has to be set before the request is queued to affect it.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Calls getView() without an attachment check, so the view must be attached when this is
     * called. The local nickname changes only after the server confirms.
     */
    public void updateNickname(final String nickname) {
        getView().showProgress("", false);
        Request request = AccountAPI.updateNickname(nickname, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()){//view还处于attach状态
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.bind_account_failed));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(EmptyResult data) {
                if (isViewAttached()){
                    getView().hideProgress();
                }

                // Listeners get the updated user through UserInfoEvent, even if the view has
                // been detached.
                User user = TordeLixApplication.getInstance().getCurrentUser();
                // Without a current user, no UserInfoEvent is posted.
                if (user != null){
                    user.setNickname(nickname);
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Follows the same pattern as updateNickname: the view must be attached at call time, and the
     * cached signature and UserInfoEvent follow only a successful response.
     */
    public void updateSignature(final String signature) {
        getView().showProgress("", false);
        Request request = AccountAPI.updateSignature(signature, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()){//view还处于attach状态
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.bind_account_failed));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(EmptyResult data) {
                if (isViewAttached()){
                    getView().hideProgress();
                }

                User user = TordeLixApplication.getInstance().getCurrentUser();
                if (user != null){
                    user.setSignature(signature);
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Example: the first call with bitmap B fetches a token, uploads, stores B's key and binds it.
     * If that bind fails, the next call with the same B finds the key and goes straight to
     * bindAccount, with no token request or upload.
     */
    public void uploadAvatar() {
        final Bitmap bitmap = getView().getAvatarBitmap();
        // A null bitmap is never stored as a key, because uploads only start when the bitmap is
        // non-null. A null bitmap therefore falls through to the else branch and the call does
        // nothing.
        if (uploadedKeys.containsKey(bitmap)) {
            final String key = uploadedKeys.get(bitmap);
            getView().showProgress("", false);
            bindAccount(key);
        } else {
            // The file is requested only when there is a bitmap. A missing file also makes the
            // call a silent no-op.
            final File file = bitmap != null ? getView().getAvatarFile() : null;
            if (file != null && file.exists()) {
                // Resetting here keeps an earlier cancel() from stopping this new upload.
                cancelled = false;
                getView().showProgress("", true);
                Request request = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
                    @Override
                    public void onFailure() {
                        if (isViewAttached()){//view还处于attach状态
                            getView().hideProgress();
                            getView().showMessage(getView().getContext().getString(R.string.bind_account_failed));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isViewAttached()){
                            getView().hideProgress();
                            getView().showMessage(message);
                        }
                    }

                    @Override
                    public void onSuccess(final QiniuToken data) {
                        // If the view has detached by the time the token arrives, no upload
                        // starts.
                        if (isViewAttached()) {
                            // The chunk size is 256*1024 = 262,144 bytes and the put threshold is
                            // 512*1024 = 524,288 bytes. The timeouts are 10 s to connect and 60 s
                            // for a response, and the null recorder means no upload progress is
                            // recorded.
                            Configuration config = new Configuration.Builder()
                                    .chunkSize(256 * 1024)
                                    .putThreshhold(512 * 1024)
                                    .connectTimeout(10)
                                    .responseTimeout(60)
                                    .recorder(null).zone(UrlBuilder.uploadZone())
                                    .build();

                            // The key from the token response is both the upload key and the key
                            // later bound. The key passed back to complete() is not used.
                            final String key = data.getKey();
                            String token = data.getToken();
                            UploadManager uploadManager = new UploadManager(config);
                            uploadManager.put(file,
                                    key,
                                    token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String keys, ResponseInfo info, JSONObject response) {
                                            // The key of a successful upload is stored before the
                                            // cancelled check, so it is reused by the next
                                            // uploadAvatar call for this bitmap.
                                            if (info.isOK()) {
                                                uploadedKeys.put(bitmap, key);
                                                // After a cancel the upload counts as stored but is
                                                // not bound, and progress stays shown.
                                                if (!cancelled) {
                                                    bindAccount(key);
                                                }
                                            } else if (isViewAttached()) {
                                                // A failed or cancelled upload only hides the
                                                // progress; no message is shown.
                                                getView().hideProgress();
                                            }
                                        }
                                    },
                                    new UploadOptions(null,
                                            null,
                                            false,
                                            new UpProgressHandler() {
                                                // Upload progress is ignored.
                                                @Override
                                                public void progress(String s, double v) {

                                                }
                                            },
                                            new UpCancellationSignal() {
                                                @Override
                                                public boolean isCancelled() {
                                                    // The uploader polls this signal, so cancel() can
                                                    // stop it mid-transfer; the completion handler then
                                                    // receives a response that is not OK.
                                                    return cancelled;
                                                }
                                            }));
                        }
                    }
                });
                // This retry policy covers only the token request; the upload uses the timeouts
                // from its Configuration.
                request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
                TordeLixApplication.getInstance().addToRequestQueue(request);
            }
        }
    }

    /**
     * getAvatarBitmap may return null; getAvatarFile is called only after a non-null bitmap.
     */
    public interface UserInfoView extends MvpBaseView {
        Bitmap getAvatarBitmap();

        File getAvatarFile();
    }
}
