/*
 * Last step of an image add: receives the goods the server built from the uploaded image. Success
 * puts it at the front of the presenter's data and posts a sticky ClosetChangedEvent even with no
 * view attached; then the view gets the new array and loading ends. Errors and failures only hide
 * loading and show a message, leaving data unchanged.
 */
package com.tordelix.collocation.views.closet;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class ClosetGoodsPresenterAlbumGoodsCallback implements RequestCallback<Goods> {
    final ClosetGoodsPresenter presenter;

    ClosetGoodsPresenterAlbumGoodsCallback(ClosetGoodsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(int code, String message) {
        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(message);
    }

    @Override
    public void onFailure() {
        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
    }

    @Override
    public void onSuccess(Goods goods) {
        // Example: data [A, B] plus new goods G becomes [G, A, B].
        this.presenter.data = this.presenter.mergeData(new Goods[]{goods}, this.presenter.data);
        EventBus.getDefault().postSticky(new ClosetChangedEvent());
        if (!this.presenter.isViewAttached())
            return;
        ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
        this.presenter.getView().hideLoading();
    }
}
