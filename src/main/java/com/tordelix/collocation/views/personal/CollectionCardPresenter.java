/*
 * Loads the user's collected cards, merges pages, and handles liking, sharing and removing cards
 * from the collection, pushing each change to the view through setData. The shared state is the
 * inherited data array, the account the list was loaded for, one share task, and a flag that
 * blocks overlapping like requests. start registers with EventBus and stop unregisters, so account
 * and collection events only reach it between those calls. On resume it compares the current
 * account with the one last loaded and the app-wide collection-changed flag, then either reloads
 * or clears the list.
 */
package com.tordelix.collocation.views.personal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.ShareCardTask;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.CardCollectChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.views.post.CardPoster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionCardPresenter extends
        MvpLceLoadPresenter<MvpLceLoadView<Card[]>, Card[]> {

    /**
     * The account the shown data belongs to. It is recorded on a successful load and cleared to
     * null when the user logs out.
     */
    private String lastKey;
    private ShareCardTask shareTask;

    /**
     * Set while a like request is pending. Every callback of that request clears it, and stop
     * clears it too.
     */
    boolean likeInProgress = false;

    public void toggleLike(int pos) {
        // Taps are ignored while a like request is pending or when pos falls outside data.
        if (likeInProgress || pos < 0 || pos >= data.length) {
            return;
        }

        Card card = data[pos];

        if (card.isLike()) {
            setLike(card.getId(), false);
        } else {
            setLike(card.getId(), true);
        }
    }

    public void share(int pos, CardPoster.ShareWay shareWay) {
        if (pos < 0 || pos >= data.length) {
            return;
        }

        // Any earlier share task that has not finished is cancelled first, so at most one share
        // runs at a time.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
        }

        shareTask = new ShareCardTask(getView(), data[pos], shareWay);
        shareTask.execute();
    }

    @Override
    public void onSuccess(Card[] data) {
        super.onSuccess(data);
        // A fresh load clears the app-wide changed flag, so the next resume does not reload again
        // for the same change.
        TordeLixApplication.getInstance().setCollectionChanged(false);

        // The account is read through the view's context, so it is recorded only while a view is
        // attached.
        if (isViewAttached()) {
            lastKey = ConfigHelp.getInstance(getView().getContext()).getAccount();
        }
    }

    /**
     * Appends the new page after the old one, and treats null on either side as empty. For
     * example, 3 old cards and 2 new ones give 5 cards, with the old ones first.
     */
    @Override protected Card[] mergeData(Card[] oldData, Card[] newData) {
        List<Card> cards = new ArrayList<>();

        if (oldData != null) {
            cards.addAll(Arrays.asList(oldData));
        }

        if (newData != null) {
            cards.addAll(Arrays.asList(newData));
        }

        return cards.toArray(new Card[cards.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Always asks for page 1. Paging onward goes through clearReloading, which uses the
        // current page.
        execute(CardAPI.getCollectedCards(1, this));
    }

    @Override
    public void start() {
        super.start();

        // start and stop must alternate, because EventBus rejects a second register of the same
        // subscriber.
        EventBus.getDefault().register(this);
    }

    public void deleteCard(final int position) {
        // Out-of-range positions are silently ignored.
        if (position >= 0 && position < data.length) {
            removeCard(data[position].getId());
        }
    }

    protected boolean isEmptyCards(Card[] cards) {
        return cards == null || cards.length == 0;
    }

    /**
     * The last page is reached when the server returns a null or empty page.
     */
    @Override
    protected boolean checkLastPage(Card[] data) {
        return isEmptyCards(data);
    }

    @Override
    public void resume() {
        super.resume();

        // Needs an attached view, because the current account is read through its context.
        String currentKey = ConfigHelp.getInstance(getView().getContext()).getAccount();

        // Reload or clear the list when the logged-in account has changed
        if (!isEmptyCards(data)) {
            // The user has logged out while cards are shown. For example, with lastKey "a", no
            // current account and 3 cards, data becomes empty and the view is given the empty
            // array.
            if (TextUtils.isEmpty(currentKey)) {
                lastKey = null;
                data = new Card[0];

                if (isViewAttached()) {
                    getView().setData(data);
                }

            } else if (!TextUtils.equals(currentKey, lastKey)) {
                loadData();
            }
        } else if (!TextUtils.equals(currentKey, lastKey)) {
            if (TextUtils.isEmpty(currentKey)) {
                lastKey = null;
            } else {
                loadData();
            }
        }

        // A change flagged elsewhere forces a reload even for the same account, so one resume can
        // call loadData twice.
        if (TordeLixApplication.getInstance().isCollectionChanged()) {
            loadData();
        }
    }

    @Override
    public void stop() {
        super.stop();

        EventBus.getDefault().unregister(this);

        // Cleared here so a like response that never arrives cannot block likes on the next start.
        // Pending callbacks can still change data.
        likeInProgress = false;
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    /**
     * Flips the card's flag locally and redraws before the request, so the tap shows at once.
     * Success adjusts the like count, while an error or failure restores the old flag. An error
     * with code 100 leaves the new flag in place and shows nothing.
     */
    private void setLike(final String id, final boolean like) {
        for (Card card : data) {
            if (TextUtils.equals(id, card.getId())) {
                card.setLike(like);
                getView().setData(data);
                break;
            }
        }

        likeInProgress = true;
        Request request = CardAPI.praiseCard(id, like, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult data) {
                likeInProgress = false;
                // The callback's own parameter is named data, so the presenter's array is reached
                // through CollectionCardPresenter.this.
                for (Card card : CollectionCardPresenter.this.data) {
                    if (TextUtils.equals(id, card.getId())) {
                        int num = card.getLikeNum();
                        if (like) {
                            num++;
                        } else {
                            num--;
                        }

                        // The count never goes below zero. For example, unliking a card with 0
                        // likes gives -1, which is stored as 0.
                        card.setLikeNum(num < 0 ? 0 : num);
                        break;
                    }
                }

                if (isViewAttached()) {
                    getView().setData(CollectionCardPresenter.this.data);
                }
            }

            @Override
            public void onError(int code, String message) {
                likeInProgress = false;

                if (code == 100) {
                    return;
                } else {
                    for (Card card : CollectionCardPresenter.this.data) {
                        if (TextUtils.equals(id, card.getId())) {
                            card.setLike(!like);
                            break;
                        }
                    }

                    if (isViewAttached()) {
                        // This callback has no data parameter, so data here is the presenter's
                        // array with the flag already restored.
                        getView().setData(data);
                        getView().showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure() {
                likeInProgress = false;
                for (Card card : CollectionCardPresenter.this.data) {
                    if (TextUtils.equals(id, card.getId())) {
                        card.setLike(!like);
                        break;
                    }
                }

                if (isViewAttached()) {
                    getView().setData(data);
                    getView().showMessage(getView().getContext().getString(R.string.failed_connect));
                }
            }
        });

        // Both like and remove requests use the shared retry policy and go through the
        // application's request queue.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void removeCard(final String id) {
        // Every outcome except code 100 dismisses this dialog.
        getView().showLoading("", false);
        Request request = CardAPI.collectCard(id, false,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onError(int code, String message) {
                        // Code 100 is handled like a success: the collection is flagged as changed
                        // and the card is dropped from data. The posted CardCollectChangedEvent
                        // reaches onEvent below, which reloads and so refreshes the view.
                        if (code == 100) {
                            TordeLixApplication.getInstance().setCollectionChanged(true);

                            List<Card> cards = new ArrayList<>();
                            for (Card card : data) {
                                if (TextUtils.equals(id, card.getId())) {
                                    EventBus.getDefault().post(new CardCollectChangedEvent(card));
                                } else {
                                    cards.add(card);
                                }
                            }

                            data = new Card[cards.size()];
                            cards.toArray(data);

                        } else if (isViewAttached()) {
                            getView().setData(data);
                            getView().hideLoading();
                            // Code -1 sends the view to login. Any other code shows the server's
                            // message.
                            if (code == -1) {
                                getView().navigateToLoginFromError();
                            } else {
                                getView().showMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult data) {
                        // Rebuilds data without the removed card. For example, removing the second
                        // of 4 cards leaves 3 in their old order. An event is posted for each
                        // matching card before the view is updated.
                        TordeLixApplication.getInstance().setCollectionChanged(true);

                        List<Card> cards = new ArrayList<>();
                        for (Card card : CollectionCardPresenter.this.data) {
                            if (TextUtils.equals(id, card.getId())) {
                                EventBus.getDefault().post(new CardCollectChangedEvent(card));
                            } else {
                                cards.add(card);
                            }
                        }

                        CollectionCardPresenter.this.data = new Card[cards.size()];
                        cards.toArray(CollectionCardPresenter.this.data);

                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().setData(CollectionCardPresenter.this.data);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isViewAttached()) {
                            // The view is redrawn from unchanged data, so the card stays in the
                            // list after a connection failure.
                            getView().setData(data);
                            getView().hideLoading();
                            getView().showMessage(getView().getContext().getString(R.string.failed_connect));
                        }
                    }
                });

        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    @Override
    public void clearReloading() {
        super.clearReloading();

        // Requests whatever page the base class currently holds in page.
        execute(CardAPI.getCollectedCards(page, this));
    }

    public void cancelShare() {
        // Cancels and forgets a share task that is still running. A finished task is left as it
        // is.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    public void onEvent(AccountChangedEvent event) {
        // A null account means logout, so the list is cleared at once. Any other account triggers
        // a reload of page 1.
        if (event.account == null) {
            lastKey = null;
            data = new Card[0];

            if (isViewAttached()) {
                getView().setData(data);
            }
        } else {
            loadData();
        }
    }

    public void onEvent(CardCollectChangedEvent event) {
        // Any change to a card's collection state, including removals posted by this presenter,
        // reloads from page 1.
        loadData();
    }
    
}
