/*
 * Sends a nickname change to the server and reports the outcome to the attached view.
 * updateNickName reads the text from the view, shows a non-cancelable loader and queues a Volley
 * request with the shared retry policy. Each callback touches the view only while it is still
 * attached. On success the in-memory current user gets the new nickname and a UserInfoEvent is
 * posted, so listeners elsewhere can refresh.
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
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

import de.greenrobot.event.EventBus;

public class ModifyNickNamePresenter extends MvpBasePresenter<ModifyNickNamePresenter.ModifyNickNameView> {

    public void updateNickName() {
        // Captured once as a final local, so the success callback stores exactly the value that
        // was sent, even if the text changes while the request is in flight.
        final String nickName = getView().getContent();
        getView().showLoading("", false);
        Request request = AccountAPI.updateNickname(nickName, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // A network-level failure carries no server text, so a generic string resource
                    // is shown. onError shows the server's own message instead.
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
                // The local user and the event are updated only while the view is attached, inside
                // the same check as the dialog.
                if (isViewAttached()) {
                    getView().hideLoading();

                    User user = TordeLixApplication.getInstance().getCurrentUser();
                    if (user != null) {
                        user.setNickname(nickName);
                        EventBus.getDefault().post(new UserInfoEvent(user));
                    }

                    getView().showSuccessDialog();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The contract the nickname activity implements. getContent supplies the text to send.
     */
    public interface ModifyNickNameView extends MvpView {
        void showToast(String text);

        void showLoading(String text, boolean cancelable);

        void hideLoading();

        String getContent();

        void showSuccessDialog();
    }
}
