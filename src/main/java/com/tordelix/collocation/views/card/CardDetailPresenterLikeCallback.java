/*
 * Handles the result of a card like or unlike whose new state was already applied to the
 * presenter's card. A failure, or any error other than code 100, restores the previous like state
 * and shows a message. Success keeps the state and moves likeNum one step. Every path clears
 * likeInProgress so a new like toggle is accepted.
 */
package com.tordelix.collocation.views.card;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.R;

class CardDetailPresenterLikeCallback implements RequestCallback<EmptyResult> {
        final CardDetailPresenter presenter;
        /**
         * The like state the request asked for. Its opposite is the state before the tap.
         */
        final boolean liked;

        CardDetailPresenterLikeCallback(CardDetailPresenter presenter, boolean liked) {
            this.presenter = presenter;
            this.liked = liked;
        }

        @Override
        public void onFailure() {
            this.presenter.likeInProgress = false;
            this.presenter.card.setLike(!this.liked);
            this.presenter.data.setCard(this.presenter.card);
            // The model is reverted even when the view has detached, so a later redraw shows the
            // correct state.
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().showCard(this.presenter.card);
                this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
            }

        }

        @Override
        public void onError(int code, String message) {
            this.presenter.likeInProgress = false;
            // Code 100 keeps the new like state but, unlike success, leaves likeNum unchanged.
            if(code != 100) {
                this.presenter.card.setLike(!this.liked);
                this.presenter.data.setCard(this.presenter.card);
                if(this.presenter.isViewAttached()) {
                    this.presenter.getView().showCard(this.presenter.card);
                    if(code == -1) {
                        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_013a));
                    } else {
                        this.presenter.getView().showMessage(message);
                    }
                }

            }
        }

        @Override
        public void onSuccess(EmptyResult response) {
            this.presenter.likeInProgress = false;
            // Adds 1 for a like and subtracts 1 for an unlike, clamped at zero. Liking with 7
            // gives 8, and unliking with 0 stays at 0.
            int likeNum = this.presenter.card.getLikeNum();
            likeNum += this.liked?1:-1;
            likeNum = likeNum >= 0?likeNum:0;
            this.presenter.card.setLikeNum(likeNum);
            this.presenter.data.setCard(this.presenter.card);
            if(this.presenter.isViewAttached()) {
                this.presenter.getView().showCard(this.presenter.card);
            }

        }
}
