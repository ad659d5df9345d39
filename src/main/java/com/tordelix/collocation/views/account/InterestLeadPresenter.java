/*
 * Sends the user's chosen interests to the server and reports the outcome to the attached view.
 * submitInterest reads the sex and recommendation choices from the view, shows a loading indicator
 * that cannot be cancelled, and queues an AccountAPI.updatePersonalInfo request using the shared
 * retry policy. Each callback first hides the loading indicator. Success then hands control to the
 * view's onInterestSaved, and a failure or server error shows a message.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpView;

public class InterestLeadPresenter extends MvpBasePresenter<InterestLeadPresenter.InterestLeadView> {
    public interface InterestLeadView extends MvpView {
        void showMessage(String msg);

        void showLoading(String message, boolean isCancelable);

        void hideLoading();

        AccountAPI.InterestSex getInterestSex();

        AccountAPI.InterestRecommend getInterestRecommend();

        void onInterestSaved();
    }

    /**
     * Must be called while a view is attached, because the view is read straight away without a
     * check; only the asynchronous callbacks test isViewAttached.
     */
    public void submitInterest() {
        AccountAPI.InterestSex sex = getView().getInterestSex();
        AccountAPI.InterestRecommend recommend = getView().getInterestRecommend();

        getView().showLoading(getView().getContext().getString(R.string.loading_text_submit), false);
        Request request = AccountAPI.updatePersonalInfo(sex, recommend, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                // The response can arrive after the screen has gone, so each callback touches the
                // view only when one is still attached.
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.msg_network_error));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(errorMsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().onInterestSaved();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
