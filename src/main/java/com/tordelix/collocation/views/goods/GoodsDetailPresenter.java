/*
 * Loads the detail of one goods item and lets the user toggle its collected and wardrobe flags,
 * with the change shown at once. start seeds the view with a result holding only the Goods passed
 * to the constructor, so content appears before the fetch returns. isLoaded keeps isDataEmpty true
 * until a real fetch has succeeded. Each toggle flips the flag in data, redraws, sends a request,
 * and reverts the flag on failure or on any error code except 100. The pending flags block a
 * second toggle of the same kind while a request is in flight, and stop clears them.
 */
package com.tordelix.collocation.views.goods;

import com.android.volley.Request;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetailResult;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

import de.greenrobot.event.EventBus;

public class GoodsDetailPresenter extends MvpLcePresenter<MvpLceView<GoodsDetailResult>, GoodsDetailResult> {

    /**
     * True from the moment a collect request is sent until one of its callbacks runs or stop is
     * called; while true, toggleCollect does nothing.
     */
    boolean collectPending = false;
    boolean wardrobePending = false;
    private Goods goods;
    /**
     * Set only by onSuccess of the detail fetch, so the placeholder result built in start leaves
     * it false.
     */
    protected boolean isLoaded = false;

    public GoodsDetailPresenter(Goods goods) {
        this.goods = goods;
    }

    @Override
    public void loadData() {
        // The fetch is keyed by the source and source id of the constructor's Goods, and the
        // presenter itself is the callback, so onSuccess below receives the result.
        execute(GoodsAPI.fetchGoodsDetail(goods.getSource(), goods.getSourceId(), this));
    }

    @Override
    public void onSuccess(GoodsDetailResult result) {
        super.onSuccess(result);
        // Marks that real detail has arrived, which lets isDataEmpty turn false.
        isLoaded = true;
    }

    @Override
    public void start() {
        // With no data yet, for example on the first start, a result holding only the passed Goods
        // is shown as content, so the screen has something to draw while the detail loads.
        if (!hasData()) {
            data = new GoodsDetailResult();
            data.setGoods(goods);
            getView().setData(data);
            getView().showContent();
        }
        super.start();
    }

    @Override
    public void stop() {
        // Both flags are cleared so the toggles are not left blocked after a restart.
        collectPending = false;
        wardrobePending = false;
        super.stop();
    }

    @Override
    public boolean isDataEmpty() {
        // The placeholder from start can make the base check report non-empty; the isLoaded test
        // keeps it empty until the fetch has succeeded.
        return super.isDataEmpty() || !isLoaded;
    }

    /**
     * Requests the opposite of the current collect flag, so a double tap sends only one request;
     * data must already be set, as start ensures.
     */
    public void toggleCollect() {
        if (!collectPending) {
            sendCollectRequest(data.getGoods().getSource(), data.getGoods().getSourceId(),
                    !data.getGoods().isCollect());
        }
    }

    /**
     * Same as toggleCollect, for the wardrobe flag, guarded by wardrobePending.
     */
    public void toggleWardrobe() {
        if (!wardrobePending) {
            sendWardrobeRequest(data.getGoods().getSource(), data.getGoods().getSourceId(),
                    !data.getGoods().isWardrobe());
        }
    }

    private void sendCollectRequest(String source, String sourceId, final boolean collect) {
        // The view shows the new state at once; the callbacks revert it when the request fails.
        data.getGoods().setCollect(collect);
        getView().setData(data);

        // The flag is set only after the model and view already show the new state.
        collectPending = true;
        final Request onlineRequest = GoodsAPI.setGoodsCollected(source,
                sourceId, collect, new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {
                        // The model is reverted even with no view attached, so the next setData
                        // draws the real state.
                        collectPending = false;
                        data.getGoods().setCollect(!collect);
                        if (isViewAttached()) {
                            getView().setData(data);
                            getView().showMessage(getView().getContext().getString(R.string.load_error_toast));
                        }
                    }

                    @Override
                    public void onError(int code, String errorString) {
                        collectPending = false;
                        // Code 100 keeps the new state and shows nothing; any other code reverts
                        // it, and -1 opens login with a prompt while the rest show the server's
                        // error string.
                        if (code != 100) {
                            data.getGoods().setCollect(!collect);
                            if (!isViewAttached()) {
                                return;
                            }

                            getView().setData(data);
                            getView().hideLoadingState();
                            if (code == -1) {
                                getView().navigateToLogin(getView().getContext().getString(R.string.login_if_want_use));
                            } else {
                                getView().showMessage(errorString);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult result) {
                        collectPending = false;
                        // The app-wide flag is set even when no view is attached, since it does
                        // not depend on this screen.
                        TordeLixApplication.getInstance().setGoodsCollectionChanged(true);
                        if (!isViewAttached()) {
                            return;
                        }

                    }
                });
        // The retry policy is set before the request is queued, so it applies to the first
        // attempt.
        onlineRequest.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(onlineRequest);
    }

    private void sendWardrobeRequest(String source, String sourceId, final boolean wardrobe) {
        // Same immediate update as sendCollectRequest: the model and view change first, and the
        // callbacks below undo it.
        data.getGoods().setWardrobe(wardrobe);
        getView().setData(data);

        wardrobePending = true;
        final Request request = GoodsAPI.setClosetGoodsAdded(source, sourceId,
                wardrobe, new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {
                        wardrobePending = false;
                        data.getGoods().setWardrobe(!wardrobe);
                        if (isViewAttached()) {
                            getView().setData(data);
                            getView().showMessage(getView().getContext().getString(R.string.load_error_toast));
                        }
                    }

                    @Override
                    public void onError(int code, String errorString) {
                        wardrobePending = false;
                        // As for collect, code 100 leaves the new wardrobe state in place.
                        if (code == 100) {
                            return;
                        }
                        data.getGoods().setWardrobe(!wardrobe);
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().setData(data);
                        getView().hideLoadingState();

                        // A -1 code sends the user to login with the wardrobe-specific prompt.
                        if (code == -1) {
                            getView().navigateToLogin(getView().getContext().getString(R.string.login_if_add_to_wardrobe));
                        } else {
                            getView().showMessage(errorString);
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult result) {
                        wardrobePending = false;
                        TordeLixApplication.getInstance().setClosetChanged(true);
                        // The event is posted sticky, so with EventBus a subscriber that registers
                        // later still receives the latest ClosetChangedEvent.
                        EventBus.getDefault().postSticky(new ClosetChangedEvent());
                        if (!isViewAttached()) {
                            return;
                        }

                    }
                });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

}
