/*
 * Drives login by phone number and SMS code, in two requests that share one view. sendVerifyCode
 * asks the server to send a code of the REGISTER type, and reports the result through
 * onRegisterResult(boolean). submitRegister then sends the phone and the code the user entered to
 * AccountAPI.loginByPhone. On success it posts the account events and calls onRegisterSuccess.
 * Both requests show a loading indicator that cannot be cancelled, use the shared retry policy,
 * and touch the view only while it is attached.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

import de.greenrobot.event.EventBus;

public class LoginWithPhonePresenter extends MvpBasePresenter<LoginWithPhonePresenter.LoginWithPhoneView> {
    public interface LoginWithPhoneView extends MvpView {
        void showLoading(String message, boolean isCancelable);

        void onRegisterResult(boolean isSuccess);

        void showError(String msg);

        void hideLoading();

        String getPhone();

        String getVerifyCode();

        void onRegisterSuccess();
    }

    /**
     * Reports the result only as a boolean through onRegisterResult. A server error also shows its
     * message.
     */
    public void sendVerifyCode() {
        String phone = getView().getPhone();
        getView().showLoading(getView().getContext().getString(R.string.loading_text_submit), false);
        Request request = AccountAPI.sendVerifyCode(AccountAPI.VerifyCodeType.REGISTER,
                phone, new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {
                        // A network failure reports false but shows no message, unlike
                        // submitRegister.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onRegisterResult(false);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onRegisterResult(false);
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult result) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().onRegisterResult(true);
                        }
                    }
                });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads whatever code the view holds at that moment; nothing here checks that sendVerifyCode
     * ran first or succeeded.
     */
    public void submitRegister() {
        final String phone = getView().getPhone();
        String verifyCode = getView().getVerifyCode();

        getView().showLoading(getView().getContext().getString(R.string.loading_text_submit), false);
        // The phone is final so that the success callback can put it in AccountChangedEvent.
        Request request = AccountAPI.loginByPhone(phone, verifyCode, new RequestCallback<User>() {

            @Override
            public void onFailure() {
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
            public void onSuccess(User o) {
                // Unlike LoginPresenter, the account events here are posted only while the view is
                // attached. A success that arrives after the screen has closed publishes nothing.
                if (isViewAttached()) {
                    getView().hideLoading();
                    EventBus.getDefault().post(new AccountChangedEvent(phone));
                    EventBus.getDefault().post(new UserInfoEvent(o));
                    getView().onRegisterSuccess();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
