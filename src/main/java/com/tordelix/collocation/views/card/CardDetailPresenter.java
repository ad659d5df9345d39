/*
 * Runs a card's detail screen: it loads the CardDetail, likes or collects the card, collects goods
 * or adds them to the wardrobe, opens a chat group with the card's author, shares the card, and
 * deletes it. Each toggle first changes the model and redraws the view, then sets an in-progress
 * flag and queues a Volley request. The request's callback class clears that flag and reverts the
 * change if the request fails. The card field is replaced on each successful load, and the
 * inherited data must already be loaded before any toggle runs.
 */
package com.tordelix.collocation.views.card;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Group;
import com.tordelix.collocation.ShareCardTask;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.views.post.CardPoster;

public class CardDetailPresenter extends MvpLcePresenter<CardDetailPresenter.CardDetailView, CardDetail> {

    /**
     * Each flag makes a second toggle of its kind return early while a request is in flight, and
     * the callbacks clear it. collectInProgress is shared by card collecting and goods collecting,
     * so a pending request of either kind blocks both.
     */
    boolean collectInProgress = false;
    boolean wardrobeInProgress = false;
    boolean likeInProgress = false;

    /**
     * Starts as the card passed to the constructor and is replaced on each successful detail load.
     * Like, collect, share, chat and delete all act on this object.
     */
    Card card;
    private ShareCardTask shareTask;

    /**
     * Besides the loading, content and error states, the view can open a chat group, react to the
     * card being deleted, and redraw the card on its own without a full setData.
     */
    public interface CardDetailView extends MvpLceView<CardDetail> {
        void showGroup(Group group);

        void onDeleted();

        void showCard(Card card);
    }

    public CardDetailPresenter(Card card) {
        this.card = card;
    }

    /**
     * Ignores the tap while any collect request is pending or when index falls outside the goods
     * array. With 3 goods, index 3 or -1 returns without any change.
     */
    public void toggleGoodsCollect(int index) {
        if (collectInProgress) {
            return;
        }
        if (index < 0 || index >= data.getGoods().length) {
            return;
        }
        Goods goods = data.getGoods()[index];
        updateGoodsCollect(goods.getSource(), goods.getSourceId(), !goods.isCollect());
    }

    private void updateGoodsCollect(final String source, final String sourceId, final boolean collect) {
        // The UI is updated right away; the callback reverts it if the request fails.
        for (Goods goods : data.getGoods()) {
            if (TextUtils.equals(source, goods.getSource())
                    && TextUtils.equals(sourceId, goods.getSourceId())) {
                goods.setCollect(collect);
                getView().setData(data);
                break;
            }
        }
        this.collectInProgress = true;
        Request req = GoodsAPI.setGoodsCollected(source, sourceId, collect,
                new CardDetailPresenterGoodsCollectCallback(this, source, sourceId, collect));
        // Every request in this class uses the shared retry policy and goes through the
        // application-wide queue.
        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Keeps card in step with the freshly loaded detail, so later toggles start from the server's
     * values.
     */
    @Override
    public void onSuccess(CardDetail data) {
        super.onSuccess(data);
        this.card = data.getCard();
    }

    public void share(CardPoster.ShareWay way) {
        // A share task that is still pending or running is cancelled before a new one starts for
        // the current card and the chosen way.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }
        shareTask = new ShareCardTask(this.getView(), card, way);
        shareTask.execute();
    }


    @Override
    public void loadData() {
        // Loads by the current card's id and passes the presenter itself to the API call.
        execute(CardAPI.getCardDetail(card.getId(), this));
    }

    /**
     * Works like toggleGoodsCollect, but uses its own wardrobeInProgress flag, so a wardrobe
     * change can run alongside a collect.
     */
    public void toggleGoodsWardrobe(int index) {
        if (wardrobeInProgress) {
            return;
        }
        if (index < 0 || index >= data.getGoods().length) {
            return;
        }
        Goods goods = data.getGoods()[index];
        updateGoodsWardrobe(goods.getSource(), goods.getSourceId(), !goods.isWardrobe());
    }

    private void updateGoodsWardrobe(final String source, final String sourceId, final boolean wardrobe) {
        for (Goods goods : data.getGoods()) {
            if (TextUtils.equals(source, goods.getSource())
                    && TextUtils.equals(sourceId, goods.getSourceId())) {
                goods.setWardrobe(wardrobe);
                getView().setData(data);
                break;
            }
        }
        this.wardrobeInProgress = true;
        Request req = GoodsAPI.setClosetGoodsAdded(source, sourceId, wardrobe,
                new CardDetailPresenterGoodsWardrobeCallback(this, source, sourceId, wardrobe));

        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    @Override
    public void stop() {
        collectInProgress = false;
        wardrobeInProgress = false;
        likeInProgress = false;

        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }

        super.stop();
    }

    /**
     * Requests the opposite of the card's current like state. Ignored while a like request is
     * pending.
     */
    public void toggleLike() {
        if (likeInProgress) {
            return;
        }
        this.likeCard(card.getId(), !card.isLike());
    }

    /**
     * Requests the opposite of the card's current collect state. Ignored while a card or goods
     * collect request is pending.
     */
    public void toggleCollect() {
        if (collectInProgress) {
            return;
        }
        this.collectCard(card.getId(), !card.isCollect());
    }

    /**
     * Flips the card and pushes it into data and the view before sending the request.
     * CardDetailPresenterCollectCallback restores the opposite of collected if the request fails.
     */
    private void collectCard(final String id, final boolean collected) {
        card.setCollect(collected);
        data.setCard(card);
        getView().showCard(card);

        this.collectInProgress = true;

        Request req = CardAPI.collectCard(id, collected, new CardDetailPresenterCollectCallback(this, collected));

        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * Same optimistic pattern as collectCard. CardDetailPresenterLikeCallback reverts the like on
     * failure and adjusts likeNum on success.
     */
    private void likeCard(final String id, final boolean like) {
        card.setLike(like);
        data.setCard(card);
        getView().showCard(card);

        this.likeInProgress = true;

        Request req = CardAPI.praiseCard(id, like, new CardDetailPresenterLikeCallback(this, like));

        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    public void openChatGroup() {
        // Creates a group containing only the card author's uid. The loading indicator stays up
        // until CardDetailPresenterCreateGroupCallback hides it.
        final String uid = card.getUser().getUid();

        getView().showLoading("", false);
        Request req = GroupAPI.createGroup(new String[]{uid}, new CardDetailPresenterCreateGroupCallback(this));

        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    public void refreshCard() {
        getView().showLoading("", false);
        // Sends a delete request for the current card. CardDetailPresenterDeleteCallback hides the
        // loading indicator and calls onDeleted once the request completes.
        Request req = CardAPI.deleteCard(card.getId(), new CardDetailPresenterDeleteCallback(this));

        req.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);

        TordeLixApplication.getInstance().addToRequestQueue(req);
    }
}
