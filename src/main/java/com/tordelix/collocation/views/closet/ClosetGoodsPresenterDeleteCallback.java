/*
 * Finishes a goods deletion started by ClosetGoodsPresenter. On success, or on error code 100, it
 * marks the closet as changed and posts a sticky ClosetChangedEvent. It also rebuilds the
 * presenter's data without the deleted goods. These steps run even when no view is attached, which
 * only skips the UI refresh. Error code -1 sends the view to login; other errors and network
 * failures keep data and show a message.
 */
package com.tordelix.collocation.views.closet;

import android.text.TextUtils;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.tordelix.collocation.R;

class ClosetGoodsPresenterDeleteCallback implements RequestCallback<EmptyResult> {
    final ClosetGoodsPresenter presenter;
    final Goods goods;

    ClosetGoodsPresenterDeleteCallback(ClosetGoodsPresenter presenter, Goods goods) {
        this.presenter = presenter;
        this.goods = goods;
    }

    @Override
    public void onError(int code, String message) {
        // Error code 100 is handled exactly like onSuccess.
        if (code == 100) {
            TordeLixApplication.getInstance().setClosetChanged(true);
            EventBus.getDefault().postSticky(new ClosetChangedEvent());
            List<Goods> goodses = new ArrayList<>();
            // A goods is dropped only when its id, source and sourceId all match. TextUtils.equals
            // treats two nulls as equal, so null fields still match. Every matching entry is
            // removed, not just the first.
            for (Goods goods : this.presenter.data) {
                if (TextUtils.equals(this.goods.getId(),goods.getId()) &&
                        TextUtils.equals(this.goods.getSource(), goods.getSource()) &&
                        TextUtils.equals(this.goods.getSourceId(), goods.getSourceId()))
                    continue;
                goodses.add(goods);
            }
            // The array is sized to the surviving goods first, so toArray fills it in place.
            this.presenter.data = new Goods[goodses.size()];
            goodses.toArray(this.presenter.data);
            if (!this.presenter.isViewAttached())
                return;
            this.presenter.getView().hideLoading();
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
        } else {
            if (!this.presenter.isViewAttached())
                return;
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
            this.presenter.getView().hideLoading();
            // Code -1 goes to the login screen instead of showing the server message.
            if (code == -1) {
                this.presenter.getView().navigateToLoginFromError();
            } else {
                this.presenter.getView().showMessage(message);
            }
        }
    }

    /**
     * Data is unchanged but is re-sent to the view before loading ends. Then the shared network
     * failure string is shown.
     */
    @Override
    public void onFailure() {
        if (!this.presenter.isViewAttached())
            return;
        ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
    }

    @Override
    public void onSuccess(EmptyResult result) {
        // The flag and the sticky event are set before the view check, so they take effect even
        // after the screen has detached.
        TordeLixApplication.getInstance().setClosetChanged(true);
        EventBus.getDefault().postSticky(new ClosetChangedEvent());
        List<Goods> goodses = new ArrayList<>();
        for (Goods goods : this.presenter.data) {
            if (TextUtils.equals(this.goods.getId(),goods.getId()) &&
                    TextUtils.equals(this.goods.getSource(), goods.getSource()) &&
                    TextUtils.equals(this.goods.getSourceId(), goods.getSourceId()))
                continue;
            goodses.add(goods);
        }
        this.presenter.data = new Goods[goodses.size()];
        goodses.toArray(this.presenter.data);

        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
    }
}
