/*
 * Completes the delete request sent by refreshCard. Success and error code 100 both hide the
 * loading indicator and call onDeleted. Other errors show the server's message, while a failure
 * redraws the current data and shows a fixed message. Every view call is skipped once the view is
 * detached.
 */
package com.tordelix.collocation.views.card;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.R;

class CardDetailPresenterDeleteCallback implements RequestCallback<EmptyResult> {
    final CardDetailPresenter presenter;

    CardDetailPresenterDeleteCallback(CardDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            // Redraws the unchanged data, because the card was not deleted.
            this.presenter.getView().setData(this.presenter.data);
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
        }

    }

    @Override
    public void onError(int code, String msg) {
        if(code == 100) {
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().hideLoading();
                this.presenter.getView().onDeleted();
            }

        } else if(this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            this.presenter.getView().showMessage(msg);
        }

    }

    @Override
    public void onSuccess(EmptyResult emptyResult) {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            this.presenter.getView().onDeleted();
        }

    }
}
