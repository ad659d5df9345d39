/*
 * Handles the result of a wardrobe add or remove whose new state was already applied to the
 * matching goods in the presenter's data. A failure, or any error other than code 100, flips that
 * goods back, redraws and shows a message. Success and code 100 keep the change. Every path clears
 * wardrobeInProgress, and success also marks the closet as changed and posts a sticky
 * ClosetChangedEvent.
 */
package com.tordelix.collocation.views.card;

import android.text.TextUtils;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class CardDetailPresenterGoodsWardrobeCallback implements RequestCallback<EmptyResult> {
    final CardDetailPresenter presenter;
    final String source;
    final String sourceId;
    /**
     * The wardrobe state that was requested. The revert sets its opposite.
     */
    final boolean wardrobe;

    CardDetailPresenterGoodsWardrobeCallback(CardDetailPresenter presenter, String source, String sourceId, boolean wardrobe) {
        this.presenter = presenter;
        this.source = source;
        this.sourceId = sourceId;
        this.wardrobe = wardrobe;
    }

    @Override
    public void onFailure() {
        this.presenter.wardrobeInProgress = false;
        // Goods are matched by source and sourceId against the current data, and only the first
        // match is reverted.
        for (Goods goods : this.presenter.data.getGoods()) {
            if(TextUtils.equals(this.source, goods.getSource()) && TextUtils.equals(this.sourceId, goods.getSourceId())) {
                goods.setWardrobe(!this.wardrobe);
                this.presenter.getView().setData(this.presenter.data);
                break;
            }
        }

        if(this.presenter.isViewAttached()) {
            this.presenter.getView().setData(this.presenter.data);
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
        }

    }

    @Override
    public void onError(int code, String message) {
        this.presenter.wardrobeInProgress = false;
        if(code != 100) {
            for (Goods goods : this.presenter.data.getGoods()) {
                if(TextUtils.equals(this.source, goods.getSource()) && TextUtils.equals(this.sourceId, goods.getSourceId())) {
                    goods.setWardrobe(!this.wardrobe);
                    this.presenter.getView().setData(this.presenter.data);
                    break;
                }
            }

            if(this.presenter.isViewAttached()) {
                this.presenter.getView().setData(this.presenter.data);
                this.presenter.getView().hideLoading();
                // Code -1 shows a fixed string resource, and any other code shows the server's
                // message.
                if(code == -1) {
                    this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_013e));
                } else {
                    this.presenter.getView().showMessage(message);
                }
            }

        }
    }

    @Override
    public void onSuccess(EmptyResult result) {
        this.presenter.wardrobeInProgress = false;
        // The flag is set in the application and the sticky event is posted, so screens that
        // subscribe later still learn that the closet changed.
        TordeLixApplication.getInstance().setClosetChanged(true);
        EventBus.getDefault().postSticky(new ClosetChangedEvent());
        if(this.presenter.isViewAttached()) {
            ;
        }

    }
}
