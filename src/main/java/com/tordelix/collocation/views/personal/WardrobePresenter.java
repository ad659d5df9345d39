/*
 * Loads the signed-in account's closet goods page by page into the inherited data array and
 * removes single items with a network request, updating the list locally when the request
 * finishes. wardrobeKey holds the account the current data was loaded for; resume and
 * AccountChangedEvent compare it with the stored account to decide whether to clear the list,
 * reload it or do nothing. The presenter is registered on EventBus from start to stop, so onEvent
 * only receives account changes between those calls. A successful load clears the app-wide
 * closet-changed flag, a removal sets it, and both post a sticky ClosetChangedEvent.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WardrobePresenter extends MvpLceLoadPresenter<MvpLceLoadView<Goods[]>, Goods[]> {
    private String wardrobeKey;

    /**
     * Out-of-range positions are ignored without feedback; position indexes the presenter's
     * current data array.
     */
    public void removeGoodsAt(int position) {
        if (position >= 0 && position < this.data.length) {
            removeGoods(this.data[position]);
        }
    }

    @Override
    protected Goods[] mergeData(Goods[] oldGoodses, Goods[] newGoodses) {
        // Appends the new page after the old one, and either side may be null: three old items and
        // two new give five in that order, and two nulls give an empty array.
        List<Goods> list = new ArrayList();
        if (oldGoodses != null) {
            list.addAll(Arrays.asList(oldGoodses));
        }
        if (newGoodses != null) {
            list.addAll(Arrays.asList(newGoodses));
        }
        return list.toArray(new Goods[list.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Always requests page 1, with this presenter receiving the result.
        execute(GoodsAPI.fetchClosetGoods(1, this));
    }

    @Override
    public void onSuccess(Goods[] data) {
        super.onSuccess(data);
        // Clearing the flag keeps the next resume from reloading again just because of an earlier
        // removal.
        TordeLixApplication.getInstance().setClosetChanged(false);
        EventBus.getDefault().postSticky(new ClosetChangedEvent());
        // The key is only recorded when a view is attached, so a result that arrives while
        // detached leaves the old key, and the next resume with an account reloads.
        if (isViewAttached()) {
            this.wardrobeKey = ConfigHelp.getInstance(getView().getContext()).getAccount();
        }
    }

    @Override
    public void start() {
        super.start();
        EventBus.getDefault().register(this);
    }

    protected boolean isEmptyGoods(Goods[] goodses) {
        return goodses == null || goodses.length == 0;
    }

    @Override
    protected boolean checkLastPage(Goods[] data) {
        // A null or empty page is taken as the end of the list.
        return isEmptyGoods(data);
    }

    @Override
    public void resume() {
        super.resume();
        // The account is read through the view's context, so resume expects a view to be attached.
        String key = ConfigHelp.getInstance(getView().getContext()).getAccount();
        // Clear or reload when the stored key differs from the one the data was loaded with
        if (!isEmptyGoods(this.data)) {
            if (TextUtils.isEmpty(key)) {
                this.data = new Goods[0];
                this.wardrobeKey = null;
                if (isViewAttached()) {
                    ((MvpLceLoadView) getView()).setData(this.data);
                }
            } else if (!TextUtils.equals(key, this.wardrobeKey)) {
                loadData();
            }
        } else if (!TextUtils.equals(key, this.wardrobeKey)) {
            if (TextUtils.isEmpty(key)) {
                this.wardrobeKey = null;
            } else {
                loadData();
            }
        }
        // This check is separate from the key checks above, so a single resume can call loadData
        // twice.
        if (TordeLixApplication.getInstance().isClosetChanged()) {
            loadData();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Pairs with the register call in start, so events stop arriving once the presenter is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Refetches the inherited current page value rather than page 1.
        execute(GoodsAPI.fetchClosetGoods(this.page, this));
    }

    /**
     * Keeps the removed item so it can be filtered out of the local list without fetching the
     * closet again.
     */
    class RemoveGoodsCallback implements RequestCallback<EmptyResult> {
        final Goods targetGoods;

        RemoveGoodsCallback(Goods goods) {
            this.targetGoods = goods;
        }

        @Override
        public void onSuccess(EmptyResult result) {
            // Marks the closet as changed so the next resume reloads from the server.
            TordeLixApplication.getInstance().setClosetChanged(true);
            EventBus.getDefault().postSticky(new ClosetChangedEvent());
            List<Goods> list = new ArrayList();
            // An entry is dropped only when id, source and sourceId all match the target; every
            // such match is dropped, and TextUtils.equals treats two nulls as equal.
            for (Goods goods : WardrobePresenter.this.data) {
                if (!(TextUtils.equals(this.targetGoods.getId(), goods.getId()) && TextUtils.equals(this.targetGoods.getSource(), goods.getSource()) && TextUtils.equals(this.targetGoods.getSourceId(), goods.getSourceId()))) {
                    list.add(goods);
                }
            }
            // The array is sized first so toArray fills it in place and the field keeps the new
            // contents.
            WardrobePresenter.this.data = new Goods[list.size()];
            list.toArray((Object[]) WardrobePresenter.this.data);
            if (WardrobePresenter.this.isViewAttached()) {
                WardrobePresenter.this.getView().hideLoading();
                ((MvpLceLoadView) WardrobePresenter.this.getView()).setData(WardrobePresenter.this.data);
            }
        }

        @Override
        public void onFailure() {
            if (WardrobePresenter.this.isViewAttached()) {
                ((MvpLceLoadView) WardrobePresenter.this.getView()).setData(WardrobePresenter.this.data);
                WardrobePresenter.this.getView().hideLoading();
                WardrobePresenter.this.getView().showMessage(WardrobePresenter.this.getView().getContext().getString(R.string.toast_delete_goods_fail));
            }
        }

        @Override
        public void onError(int code, String message) {
            // code 100 is handled like a successful removal
            if (code == 100) {
                TordeLixApplication.getInstance().setClosetChanged(true);
                EventBus.getDefault().postSticky(new ClosetChangedEvent());
                List<Goods> list = new ArrayList();
                for (Goods goods : WardrobePresenter.this.data) {
                    if (!(TextUtils.equals(this.targetGoods.getId(), goods.getId()) && TextUtils.equals(this.targetGoods.getSource(), goods.getSource()) && TextUtils.equals(this.targetGoods.getSourceId(), goods.getSourceId()))) {
                        list.add(goods);
                    }
                }
                WardrobePresenter.this.data = new Goods[list.size()];
                list.toArray((Object[]) WardrobePresenter.this.data);
                if (WardrobePresenter.this.isViewAttached()) {
                    WardrobePresenter.this.getView().hideLoading();
                    ((MvpLceLoadView) WardrobePresenter.this.getView()).setData(WardrobePresenter.this.data);
                }
            } else if (WardrobePresenter.this.isViewAttached()) {
                ((MvpLceLoadView) WardrobePresenter.this.getView()).setData(WardrobePresenter.this.data);
                WardrobePresenter.this.getView().hideLoading();
                // Code -1 sends the user to log in and skips the message; any other code shows the
                // server's message.
                if (code == -1) {
                    WardrobePresenter.this.getView().navigateToLoginForResult();
                    return;
                }
                WardrobePresenter.this.getView().showMessage(message);
            }
        }
    }

    private void removeGoods(Goods goods) {
        // Blocks the view until the callback hides the loading state.
        getView().showLoading("", false);
        Request<?> request = GoodsAPI.setClosetGoodsAdded(goods.getSource(), goods.getSourceId(), false, new RemoveGoodsCallback(goods));
        // Sets the shared retry policy before the request is queued.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onEvent(AccountChangedEvent event) {
        // A null account clears the data and key without a request; any other account reloads page
        // 1 even if it equals wardrobeKey.
        if (event.account == null) {
            this.wardrobeKey = null;
            this.data = new Goods[0];
            if (isViewAttached()) {
                ((MvpLceLoadView) getView()).setData(this.data);
                return;
            }
            return;
        }
        loadData();
    }
}
