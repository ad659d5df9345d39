/*
 * Handles the answer to a card delete request. On success, or on error 100, it removes every card
 * with the deleted id from the presenter's data, sets the cards-dirty flag so the next resume
 * reloads, and redraws. On failure or on any other error the data is left as it was and redrawn,
 * loading is hidden, and the user is shown a message or, for error -1, sent to login.
 */
package com.tordelix.collocation.views.personal;

import android.support.v7.appcompat.R;
import android.text.TextUtils;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.List;

class MyCardPresenterDeleteCallback implements RequestCallback<EmptyResult> {
    MyCardPresenterDeleteCallback(MyCardPresenter presenter, String cardId) {
        this.presenter = presenter;
        this.cardId = cardId;
    }

    @Override
    public void onFailure() {
        // View calls happen only while a view is attached. The data is untouched, so redrawing
        // restores the list as it was before the request.
        if (this.presenter.isViewAttached()) {
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
            this.presenter.getView().hideLoading();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.operation_failed));
        }
    }

    @Override
    public void onError(int errNo, String errMsg) {
        // errNo 100 drops the card from data and sets the deleted flag as on success.
        if (errNo == 100) {
            // Setting the flag makes MyCardPresenter.resume reload from the server later.
            TordeLixApplication.getInstance().setCardsDirty(true);
            List<Card> cards = new ArrayList<Card>();
            for (Card draft : this.presenter.data) {
                // TextUtils.equals also matches duplicates, so every card with this id is removed:
                // deleting id A from [A,B,A] leaves [B].
                if (!TextUtils.equals(this.cardId, draft.getId()))
                    cards.add(draft);
            }
            this.presenter.data = new Card[cards.size()];
            cards.toArray(this.presenter.data);
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().hideLoading();
                ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
            }
        } else if (this.presenter.isViewAttached()) {
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
            this.presenter.getView().hideLoading();
            // Error -1 leads to the login screen instead of a message.
            if (errNo == -1)
                this.presenter.getView().navigateToLoginFromError();
            else
                this.presenter.getView().showMessage(errMsg);
        }
    }

    @Override
    public void onSuccess(EmptyResult result) {
        // Marks the cards stale so the next MyCardPresenter.resume reloads from the server.
        TordeLixApplication.getInstance().setCardsDirty(true);

        List<Card> cards = new ArrayList<Card>();
        for (Card draft : this.presenter.data) {
            if (!TextUtils.equals(this.cardId, draft.getId()))
                cards.add(draft);
        }
        this.presenter.data = new Card[cards.size()];
        cards.toArray(this.presenter.data);

        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
        }
    }

    /**
     * Holds the presenter whose data array this callback rewrites, and the id to drop from it.
     */
    final MyCardPresenter presenter;
    final String cardId;
}
