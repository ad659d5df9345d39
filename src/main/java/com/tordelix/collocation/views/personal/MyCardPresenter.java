/*
 * Loads the signed-in user's cards page by page through CardAPI, merges the pages, and keeps the
 * list in step with account changes, newly posted cards and deletions. On resume it compares the
 * current uid from ConfigHelp with lastConfigValue, the uid recorded at the last successful load,
 * to decide whether to clear the list or reload it. The application-wide cards-dirty flag also
 * forces a reload. Deletions are queued here, but MyCardPresenterDeleteCallback edits the data
 * array when the server answers. Event handlers receive events only between start, which registers
 * on the EventBus, and stop, which unregisters.
 */
package com.tordelix.collocation.views.personal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.ShareCardTask;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.CardPostedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCardPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Card[]>, Card[]> {

    private String lastConfigValue;
    private ShareCardTask shareTask;

    private boolean destroyed = false;

    private void deleteCard(String id) {
        getView().showLoading("", false);
        // The callback gets the id so it can filter that card out of data once the server answers.
        Request request = CardAPI.deleteCard(id, new MyCardPresenterDeleteCallback(this, id));
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void deleteCardAt(int position) {
        // An out-of-range position is ignored; for example, position 3 with 3 loaded cards sends
        // no request.
        if (position >= 0 && position < data.length) {
            deleteCard(data[position].getId());
        }
    }

    @Override
    public void onSuccess(Card[] data) {
        super.onSuccess(data);
        // Clearing the dirty flag after a fresh load keeps the next resume from reloading again.
        TordeLixApplication.getInstance().setCardsDirty(false);
        if (isViewAttached()) {
            // Records which uid this data belongs to; resume compares against it to detect a
            // change of user.
            lastConfigValue = ConfigHelp.getInstance(getView().getContext()).getUid();
        }
    }

    @Override
    protected Card[] mergeData(Card[] one, Card[] two) {
        // A null side counts as empty, and the order is kept: merging [A,B] with null gives [A,B],
        // and merging [A] with [B] gives [A,B].
        List<Card> cards = new ArrayList<>();
        if (one != null) cards.addAll(Arrays.asList(one));
        if (two != null) cards.addAll(Arrays.asList(two));
        return cards.toArray(new Card[cards.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A full load always starts again from page 1.
        execute(CardAPI.getMyCardsPage(1, this));
    }

    @Override
    public void start() {
        super.start();

        EventBus.getDefault().register(this);
    }

    protected boolean isEmptyCards(Card[] cards) {
        return cards == null || cards.length == 0;
    }

    @Override
    public void resume() {
        super.resume();

        // Clear or reload the cards when the signed-in user has changed
        String value = ConfigHelp.getInstance(getView().getContext()).getUid();
        // The four cases work like this. With no cards and a new uid, an empty uid only forgets
        // the old one, and any other uid triggers a load. With cards shown, an empty uid (signed
        // out) clears the list, and a different uid reloads.
        if (isEmptyCards(data)) {
            if (!TextUtils.equals(value, lastConfigValue)) {
                if (TextUtils.isEmpty(value)) lastConfigValue = null;
                else loadData();
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                lastConfigValue = null;
                data = new Card[0];
                if (isViewAttached()) getView().setData(data);
            } else if (!TextUtils.equals(value, lastConfigValue)) {
                loadData();
            }
        }

        // This check is independent of the uid checks above, so one resume can call loadData twice
        // when the user changed and the flag is also set.
        if (TordeLixApplication.getInstance().isCardsDirty()) {
            loadData();
        }
    }

    @Override
    protected boolean checkLastPage(Card[] data) {
        // Paging stops when a page comes back null or empty.
        return isEmptyCards(data);
    }

    @Override
    public void stop() {
        super.stop();
        EventBus.getDefault().unregister(this);
        destroyed = false;

        // Cancels a share task that has not finished, with interruption, and drops the reference.
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Requests the page number held in the base class's page field.
        execute(CardAPI.getMyCardsPage(page, this));
    }

    public void cancelShareTask() {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    public void onEvent(final AccountChangedEvent event) {
        // A null account means signed out, so the list is emptied the same way resume does it.
        if (event.account == null) {
            lastConfigValue = null;
            data = new Card[0];
            if (isViewAttached()) getView().setData(data);
        } else {
            loadData();
        }
    }

    public void onEvent(final CardPostedEvent event) {
        // Put the newly posted card in front of the loaded ones
        Card[] list = new Card[data.length + 1];
        list[0] = event.card;
        for (int i = 0; i < data.length; i++) {
            list[i + 1] = data[i];
        }
        data = list;

        // The in-memory list already has the new card, so no reload is needed.
        TordeLixApplication.getInstance().setCardsDirty(false);
        if (isViewAttached()) getView().setData(data);
    }
}
