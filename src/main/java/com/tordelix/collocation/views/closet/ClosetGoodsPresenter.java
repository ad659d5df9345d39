/*
 * Holds the goods array for one user's closet category and drives the network work for it. Page
 * loads go through ClosetAPI and deletion through GoodsAPI. An image add chains a token request, a
 * file upload and an album-goods request through callback classes. Those callbacks write a merged
 * or filtered array back into the shared data field and push it to the view with setData. addImage
 * resets the cancelled flag and cancel sets it; the upload's cancellation signal and completion
 * handler read it.
 */
package com.tordelix.collocation.views.closet;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.ClosetAPI;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClosetGoodsPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Goods[]>, Goods[]> {

    private String userId;
    private String categoryId;
    boolean cancelled;

    public ClosetGoodsPresenter(String userId, String categoryId) {
        this.userId = userId;
        this.categoryId = categoryId;
    }

    private void deleteGoods(Goods goods) {
        getView().showLoading("", false);
        Request request = GoodsAPI.setClosetGoodsAdded(goods.getSource(), goods.getSourceId(), false, new ClosetGoodsPresenterDeleteCallback(this,goods));
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Last network step of an image add, called with the upload key after a successful upload. The
     * album callback merges the returned goods into data.
     */
    void fetchGoodsFromSource(String originalLink) {
        Request request = GoodsAPI.updateAlbumGoods(originalLink, categoryId,new ClosetGoodsPresenterAlbumGoodsCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void uploadImage(File file) {
        getView().showLoading("", true);
        Request request = CardAPI.getQiniuToken(new ClosetGoodsPresenterTokenCallback(this,file));
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Index into data; an index below 0, or at or past data.length, is silently ignored.
     */
    public void deleteGoodsAt(int position) {
        if (position >= 0 && position < data.length) {
            deleteGoods(data[position]);
        }
    }

    public void addImage(File file) {
        cancelled = false;
        uploadImage(file);
    }

    protected boolean isEmptyResult(Goods[] data) {
        return data == null || data.length == 0;
    }

    /**
     * New items go before old ones, and null counts as empty. Example: new [C] and old [A, B] give
     * [C, A, B].
     */
    @Override
    protected Goods[] mergeData(Goods[] newData, Goods[] oldData) {
        List<Goods> result = new ArrayList<>();
        if (newData != null) {
            result.addAll(Arrays.asList(newData));
        }
        if (oldData != null) {
            result.addAll(Arrays.asList(oldData));
        }
        return result.toArray(new Goods[result.size()]);
    }


    /**
     * Always requests page 1 after the base class's loadData, with this presenter as the callback.
     */
    @Override
    public void loadData() {
        super.loadData();
        execute(ClosetAPI.fetchClosetCategoryGoods(userId, categoryId, 1, this));
    }

    /**
     * Goods from the add screen go to the front of data. A sticky ClosetChangedEvent is posted
     * before the view gets the new array.
     */
    public void addGoods(Goods[] goodses) {
        data = mergeData(goodses, data);
        EventBus.getDefault().postSticky(new ClosetChangedEvent());
        ((MvpLceLoadView) getView()).setData(data);
    }

    /**
     * A null or empty page marks the end of the list.
     */
    @Override
    protected boolean checkLastPage(Goods[] data) {
        return isEmptyResult(data);
    }

    /**
     * Requests the page held in the inherited page field, not page 1.
     */
    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(ClosetAPI.fetchClosetCategoryGoods(userId, categoryId, page, this));
    }

    public void cancel() {
        cancelled = true;

    }
}
