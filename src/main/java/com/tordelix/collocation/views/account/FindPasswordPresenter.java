/*
 * Drives the forgot-password flow for a FindPasswordView: it sends a verification code and then
 * resets the password. Each action reads input from the view, shows a non-modal loading message,
 * and queues a Volley request with the default retry policy on the application's shared queue.
 * Callbacks check isViewAttached before touching the view, because the response can arrive after
 * the view has detached. Calling getView() before a view is attached is not guarded.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;
import com.tordelix.collocation.R;

public class FindPasswordPresenter extends MvpBasePresenter<FindPasswordPresenter.FindPasswordView> {

    public void sendVerifyCode() {
        String phone = getView().getPhone();
        getView().showLoading(getView().getContext().getString(R.string.str_01ca), false);

        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {

            // A failure with no server message clears the sent state and shows no error text.
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // false tells the view that no code is pending, so it can let the user request
                    // one again.
                    getView().setVerifyCodeSent(false);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setVerifyCodeSent(false);
                    getView().showError(errorMsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setVerifyCodeSent(true);
                }
            }
        };
        Request request = AccountAPI.sendVerifyCode(AccountAPI.VerifyCodeType.FIND_PASSWD, phone, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void resetPassword() {
        String phone = getView().getPhone();
        String verifyCode = getView().getVerifyCode();
        // Only the MD5 hash of the new password is sent, never the plain text.
        String password = MD5.md5(getView().getNewPassword());
        getView().showLoading(getView().getContext().getString(R.string.str_01ca), false);

        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // A failure with no server message shows a generic error string, whereas
                    // onError shows the server's own message.
                    getView().showError(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showError(errorMsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showResetSuccess();
                }
            }
        };
        Request request = AccountAPI.resetPassword(phone, verifyCode, password, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public interface FindPasswordView extends MvpView {

        /**
         * The modal flag says whether the loading UI should block the user; both presenter calls
         * pass false.
         */
        void showLoading(String message, boolean modal);

        void hideLoading();

        void showError(String errorMsg);

        String getPhone();

        String getVerifyCode();

        String getNewPassword();

        void setVerifyCodeSent(boolean sent);

        void showResetSuccess();
    }
}
