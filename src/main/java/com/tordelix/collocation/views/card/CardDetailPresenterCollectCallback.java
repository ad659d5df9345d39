/*
 * Handles the result of a card collect or uncollect whose new state was already applied to the
 * presenter's card. A failure, or any error other than code 100, restores the earlier state and
 * shows a message. Success and code 100 both mark collections as changed and post
 * CardCollectChangedEvent, but only success adjusts the collect count. Every path clears
 * collectInProgress so collecting can happen again.
 */
package com.tordelix.collocation.views.card;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.CardCollectChangedEvent;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class CardDetailPresenterCollectCallback implements RequestCallback<EmptyResult> {
        final CardDetailPresenter presenter;
        /**
         * The state the request asked for. Its opposite is the state before the tap.
         */
        final boolean collected;

        CardDetailPresenterCollectCallback(CardDetailPresenter presenter, boolean collected) {
            this.presenter = presenter;
            this.collected = collected;
        }

        @Override
        public void onFailure() {
            this.presenter.collectInProgress = false;
            this.presenter.card.setCollect(!this.collected);
            this.presenter.data.setCard(this.presenter.card);
            // The response can arrive after the view has detached, so the model is reverted first
            // and the view is touched only if it is still attached.
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().showCard(this.presenter.card);
                this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
            }

        }

        @Override
        public void onError(int code, String message) {
            this.presenter.collectInProgress = false;
            // Code 100 triggers the same notifications as success but leaves the card's collect
            // state and its count as they are.
            if(code == 100) {
                TordeLixApplication.getInstance().setCollectionChanged(true);
                EventBus.getDefault().post(new CardCollectChangedEvent(this.presenter.card));
            } else {
                this.presenter.card.setCollect(!this.collected);
                this.presenter.data.setCard(this.presenter.card);
                if(this.presenter.isViewAttached()) {
                    this.presenter.getView().showCard(this.presenter.card);
                    // Code -1 shows a fixed string resource instead of the server's message.
                    if(code == -1) {
                        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_0137));
                    } else {
                        this.presenter.getView().showMessage(message);
                    }
                }
            }

        }

        @Override
        public void onSuccess(EmptyResult response) {
            TordeLixApplication.getInstance().setCollectionChanged(true);
            EventBus.getDefault().post(new CardCollectChangedEvent(this.presenter.card));
            this.presenter.collectInProgress = false;
            // The count moves one step toward the new state and is clamped at zero. Collecting
            // with 4 gives 5, and uncollecting with 0 stays at 0.
            int collectNum = this.presenter.card.getCollectNum();
            collectNum += this.collected?1:-1;
            collectNum = collectNum >= 0?collectNum:0;
            this.presenter.card.setCollectNum(collectNum);
            this.presenter.data.setCard(this.presenter.card);
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().showCard(this.presenter.card);
            }

        }
}
