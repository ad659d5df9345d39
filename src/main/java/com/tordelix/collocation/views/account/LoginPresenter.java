/*
 * Logs in with phone and password and publishes the new account on the EventBus. submitLogin reads
 * the credentials from the view, hashes the password with MD5 and shows a loading indicator that
 * cannot be cancelled. It then queues an AccountAPI.login request using the shared retry policy. A
 * network failure shows a generic error, and a server error shows the server's own message. On
 * success it posts the account events and then calls the view's onLoginSuccess.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

import de.greenrobot.event.EventBus;

public class LoginPresenter extends MvpBasePresenter<LoginPresenter.LoginView> {
    public interface LoginView extends MvpView {
        void showLoading(String message, boolean isCancelable);

        void showError(String errorMsg);

        void hideLoading();

        String getPhone();

        String getPassword();

        void onLoginSuccess();
    }

    public void submitLogin() {
        final String phone = getView().getPhone();
        // Only the MD5 digest of the password is sent; the plain text never goes into the request.
        String passwordMd5 = MD5.md5(getView().getPassword());
        getView().showLoading(getView().getContext().getString(R.string.loading_text_submit), false);

        Request request = AccountAPI.login(phone, passwordMd5, new RequestCallback<User>() {
            @Override
            public void onFailure() {
                // The view is checked on every callback because the request can finish after the
                // screen is closed.
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showError(getView().getContext().getString(R.string.msg_network_error));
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
            public void onSuccess(User user) {
                // These events are posted before the view check, so subscribers learn of the login
                // even if the screen has already been closed. The phone was captured as a final
                // local at submit time for this reason.
                EventBus.getDefault().post(new AccountChangedEvent(phone));
                EventBus.getDefault().post(new UserInfoEvent(user));
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().onLoginSuccess();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
