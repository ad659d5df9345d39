/*
 * Handles the result of a goods collect request whose new state was already applied to the
 * matching goods in the presenter's data. A failure, or any error other than code 100, flips that
 * goods back and redraws with a message. Success and code 100 keep the new state. Every path
 * clears the collectInProgress flag it shares with card collecting, and success also marks goods
 * collections as changed in the application.
 */
package com.tordelix.collocation.views.card;

import android.text.TextUtils;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.R;

class CardDetailPresenterGoodsCollectCallback implements RequestCallback<EmptyResult> {
    final CardDetailPresenter presenter;
    /**
     * source and sourceId identify the goods, and collect is the state that was requested.
     */
    final String source;
    final String sourceId;
    final boolean collect;

    CardDetailPresenterGoodsCollectCallback(CardDetailPresenter presenter, String source, String sourceId, boolean collect) {
        this.presenter = presenter;
        this.source = source;
        this.sourceId = sourceId;
        this.collect = collect;
    }

    @Override
    public void onFailure() {
        this.presenter.collectInProgress = false;
        // Looks the goods up by source and sourceId in whatever array data holds now, rather than
        // by index. Only the first match is reverted.
        for (Goods goods : this.presenter.data.getGoods()) {
            if(TextUtils.equals(this.source, goods.getSource()) && TextUtils.equals(this.sourceId, goods.getSourceId())) {
                goods.setCollect(!this.collect);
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
        this.presenter.collectInProgress = false;
        if(code != 100) {
            for (Goods goods : this.presenter.data.getGoods()) {
                if(TextUtils.equals(this.source, goods.getSource()) && TextUtils.equals(this.sourceId, goods.getSourceId())) {
                    goods.setCollect(!this.collect);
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
                    this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_0136));
                } else {
                    this.presenter.getView().showMessage(message);
                }
            }

        }
    }

    @Override
    public void onSuccess(EmptyResult result) {
        this.presenter.collectInProgress = false;
        // Only the application flag is set here. The view already shows the state applied before
        // the request.
        TordeLixApplication.getInstance().setGoodsCollectionChanged(true);
        if(this.presenter.isViewAttached()) {
            ;
        }

    }
}
