/*
 * Drives a phone registration in steps. sendRegisterCode asks the server for a verification code.
 * submitRegister creates the account and keeps the returned User in user. updateNickname then
 * names that account and broadcasts account and profile events. uploadAvatar separately pushes the
 * avatar file to Qiniu storage with a server-issued token, then reports the resulting key through
 * the account API. State shared across calls means updateNickname needs a successful
 * submitRegister first, and a Bitmap already uploaded skips a second upload.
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
import com.tordelix.app.net.MD5;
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
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends MvpBasePresenter<RegisterPresenter.RegisterView> {

    /**
     * Set only in submitRegister's onSuccess, whether or not the view is still attached. It is
     * null before that.
     */
    User user;

    /**
     * Reset to false at the start of each upload, then read by the cancellation signal and the
     * completion handler. Nothing in this class sets it to true; it is package-visible, so other
     * code in the package can.
     */
    boolean cancelled;

    /**
     * Maps each avatar Bitmap that finished uploading to its storage key. Calling uploadAvatar
     * again with the same Bitmap skips the upload and only re-sends the key.
     */
    Map<Bitmap, String> uploadedKeys = new HashMap<>();

    /**
     * Sends the storage key to AccountAPI.updateAvatar. Every outcome hides the loader, and both
     * error paths also show a toast. No retry policy is set here, unlike the other requests, so
     * Volley's default policy applies.
     */
    private void requestVoiceCode(String key) {
        final Request request = AccountAPI.updateAvatar(key, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(getView().getContext().getString(R.string.err_failure));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(errMessage);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void sendRegisterCode() {
        final String phone = getView().getPhone();

        getView().showLoading(getView().getContext().getString(R.string.register_loading), false);
        // Success enables the code controls through setCodeEnabled(true). Both failure paths pass
        // false, and onFailure shows no toast.
        Request request = AccountAPI.sendVerifyCode(AccountAPI.VerifyCodeType.REGISTER, phone, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setCodeEnabled(false);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setCodeEnabled(false);
                    getView().showToast(errMessage);
                }
            }

            @Override
            public void onSuccess(EmptyResult o) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setCodeEnabled(true);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void submitRegister() {
        final String phone = getView().getPhone();
        final String code = getView().getCode();
        // The password is hashed before sending, the same way ModifyPasswordPresenter hashes its
        // passwords.
        String password = MD5.md5(getView().getPassword());

        getView().showLoading(getView().getContext().getString(R.string.register_loading), false);
        Request request = AccountAPI.registerByPhone(phone, code, password, new RequestCallback<User>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(getView().getContext().getString(R.string.err_failure));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(errMessage);
                }
            }

            @Override
            public void onSuccess(User o) {
                // Stored before the attach check, so the nickname step still has the account if
                // the view detached and re-attached meanwhile.
                user = o;

                if (isViewAttached()) {
                    // register success, then go to nickname step
                    getView().hideLoading();
                    getView().goToNicknameStep();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    void updateNickname() {
        final String nickname = getView().getNickname();
        // Precondition: submitRegister must have succeeded, or user is null and this line throws
        // NullPointerException.
        final String uid = user.getUid();

        getView().showLoading(getView().getContext().getString(R.string.register_loading), false);
        Request request = AccountAPI.setNicknameByUid(nickname, uid, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(getView().getContext().getString(R.string.err_failure));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(errMessage);
                }
            }

            @Override
            public void onSuccess(EmptyResult o) {
                // The local user and both events are updated even when the view is detached.
                // AccountChangedEvent carries only the phone, while UserInfoEvent carries the
                // whole user.
                user.setNickname(nickname);
                EventBus.getDefault().post(new AccountChangedEvent(user.getPhone()));
                EventBus.getDefault().post(new UserInfoEvent(user));

                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().onProfileComplete();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void uploadAvatar() {
        final Bitmap avatarBitmap = getView().getAvatarBitmap();
        // A null bitmap is never stored as a key, because the upload branch only runs with a
        // non-null bitmap. A null bitmap therefore falls to the else branch.
        if (uploadedKeys.containsKey(avatarBitmap)) {
            String key = uploadedKeys.get(avatarBitmap);

            getView().showLoading("", false);
            // Cached path: no new upload, just the account update with the key saved earlier. The
            // loader here is not cancelable.
            requestVoiceCode(key);

        } else {

            // getAvatarFile is asked only when a bitmap exists. With no bitmap, or a file that
            // does not exist, the method returns without showing anything.
            final File avatarFile = avatarBitmap != null ? getView().getAvatarFile() : null;

            if (avatarFile != null && avatarFile.exists()) {
                cancelled = false;
                // Only this path shows a cancelable loader, matching the cancelled flag consulted
                // during the upload.
                getView().showLoading("", true);

                Request request = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showToast(getView().getContext().getString(R.string.err_failure));
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showToast(errMessage);
                        }
                    }

                    @Override
                    public void onSuccess(QiniuToken token) {
                        if (isViewAttached()) {
                            // Files above the 524288-byte threshold (512 KiB) are sent in
                            // 262144-byte chunks (256 KiB); smaller files go in one request. The
                            // connect and response timeouts are given in seconds.
                            Configuration config = new Configuration.Builder()
                                    .chunkSize(262144)
                                    .putThreshhold(524288)
                                    .connectTimeout(10)
                                    .responseTimeout(60)
                                    .recorder(null).zone(UrlBuilder.uploadZone())
                                    .build();

                            // The storage key comes from the server along with the token, so the
                            // client never picks the object name.
                            final String key = token.getKey();
                            String uploadToken = token.getToken();
                            UploadManager uploadManager = new UploadManager(config);
                            uploadManager.put(avatarFile, key, uploadToken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String k, ResponseInfo info, JSONObject res) {

                                            // On a failed or aborted upload nothing is cached, and
                                            // the view is left untouched if the upload was
                                            // cancelled.
                                            if (!info.isOK()) {
                                                if (!cancelled && isViewAttached()) {
                                                    getView().hideLoading();
                                                    getView().showToast(getView().getContext().getString(R.string.err_failure));
                                                }
                                                return;
                                            }

                                            // Cached before the cancel check, so an upload that
                                            // finished after cancellation is still reused on the
                                            // next attempt.
                                            uploadedKeys.put(avatarBitmap, key);

                                            if (cancelled) {
                                                return;
                                            }
                                            // Reached only after a successful upload while not
                                            // cancelled. The loader shown above is hidden by this
                                            // request's callbacks.
                                            requestVoiceCode(key);
                                        }
                                    },
                                    new UploadOptions(null, null, false,
                                            new UpProgressHandler() {
                                                @Override
                                                public void progress(String key, double percent) {
                                                }
                                            },
                                            new UpCancellationSignal() {
                                                @Override
                                                public boolean isCancelled() {
                                                    // Polled by the upload manager during the transfer,
                                                    // so setting cancelled to true stops an upload
                                                    // already in progress.
                                                    return cancelled;
                                                }
                                            }));
                        }
                    }
                });
                // Only the token request gets the shared retry policy; the file transfer follows
                // the timeouts in the Qiniu configuration.
                request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
                TordeLixApplication.getInstance().addToRequestQueue(request);
            }
        }

    }

    /**
     * The contract the registration screen implements. The code controls, nickname step and
     * completion are each driven by a specific presenter callback.
     */
    public interface RegisterView extends MvpView {
        void showLoading(String text, boolean cancelable);

        void setCodeEnabled(boolean enabled);

        void showToast(String text);

        void hideLoading();

        String getPhone();

        String getCode();

        String getPassword();

        String getNickname();

        void goToNicknameStep();

        void onProfileComplete();

        Bitmap getAvatarBitmap();

        File getAvatarFile();
    }

}
