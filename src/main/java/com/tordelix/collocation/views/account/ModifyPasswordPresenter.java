/*
 * Changes the account password. Both old and new passwords are hashed with MD5.md5 before the
 * request is built. updatePassword reads the passwords from the view, shows a non-cancelable
 * loader and queues a Volley request with the shared retry policy. Each callback acts only while
 * the view is attached. Network failures and server errors both call setFormBusy and show a toast.
 * Success calls onPasswordUpdated.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

public class ModifyPasswordPresenter extends MvpBasePresenter<ModifyPasswordPresenter.ModifyPasswordView> {

    /**
     * Package-private, so only classes in this package can start the change.
     */
    void updatePassword() {
        final String oldPassword = getView().getOldPassword();
        final String newPassword = getView().getNewPassword();
        getView().getConfirmPassword();

        final String oldPasswordMd5 = MD5.md5(oldPassword);
        final String newPasswordMd5 = MD5.md5(newPassword);

        getView().showLoading("", false);
        // AccountAPI receives only the two hashes, never the plain passwords read above.
        Request request = AccountAPI.changePassword(oldPasswordMd5, newPasswordMd5, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setFormBusy();
                    // A network failure has no server message, so the generic err_failure string
                    // is shown. onError shows the server's text instead.
                    getView().showToast(getView().getContext().getString(R.string.err_failure));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showToast(errMessage);
                    getView().setFormBusy();
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().onPasswordUpdated();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * The contract the password screen implements. setFormBusy is reached on both error paths, and
     * onPasswordUpdated only on success.
     */
    public interface ModifyPasswordView extends MvpView {
        void showToast(String text);

        void showLoading(String text, boolean cancelable);

        void hideLoading();

        String getOldPassword();

        String getNewPassword();

        String getConfirmPassword();

        void onPasswordUpdated();

        void setFormBusy();
    }

}
