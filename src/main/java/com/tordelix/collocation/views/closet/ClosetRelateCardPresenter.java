/*
 * Loads and keeps the related-card list for the signed-in account, passing it to the view as whole
 * arrays. cacheKey records the account the current data was loaded for; resume and
 * AccountChangedEvent compare it with the stored account to choose between reloading and clearing.
 * start registers with the EventBus and stop unregisters, so the onEvent handlers run only between
 * those calls; a CardPostedEvent prepends the new card locally without a fetch.
 */
package com.tordelix.collocation.views.closet;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tordelix.app.net.api.ClosetAPI;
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

public class ClosetRelateCardPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Card[]>, Card[]>{

    private boolean active = false;
    private ShareCardTask shareTask;

    private String cacheKey;

    @Override
    protected Card[] mergeData(Card[] oldData, Card[] newData) {
        List<Card> allData = new ArrayList<>();
        if (oldData != null) {
            allData.addAll(Arrays.asList(oldData));
        }
        if (newData != null) {
            allData.addAll(Arrays.asList(newData));
        }
        return allData.toArray(new Card[allData.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A full load always requests page 1.
        execute(ClosetAPI.fetchRelatedCards(1, this));
    }

    @Override
    public void start() {
        super.start();
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean checkLastPage(Card[] datas) {
        // An empty or null batch marks the last page.
        return isEmpty(datas);
    }

    protected boolean isEmpty(Card[] datas) {
        return datas == null || datas.length == 0;
    }

    @Override
    public void resume() {
        super.resume();
        String loginAccount = ConfigHelp.getInstance(getView().getContext()).getAccount();
        // With data held, signing out clears it and a different account triggers a reload. With
        // nothing held, a new non-empty account loads, while a signed-out state only forgets
        // cacheKey.
        if (!isEmpty(data)) {
            if (TextUtils.isEmpty(loginAccount)) {
                cacheKey = null;
                data = new Card[0];
                if (isViewAttached()) {
                    getView().setData(data);
                }
            } else if (!TextUtils.equals(loginAccount, cacheKey)) {
                loadData();
            }
        } else if (!TextUtils.equals(loginAccount, cacheKey)) {
            if (TextUtils.isEmpty(loginAccount)) {
                cacheKey = null;
            } else {
                loadData();
            }
        }
        // A global dirty flag forces a reload on top of the account checks; onSuccess and
        // CardPostedEvent reset it.
        if (TordeLixApplication.getInstance().isCardsDirty()) {
            loadData();
        }
    }

    @Override
    public void stop() {
        super.stop();
        EventBus.getDefault().unregister(this);
        active = false;
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    @Override
    public void onSuccess(Card[] cards) {
        super.onSuccess(cards);
        TordeLixApplication.getInstance().setCardsDirty(false);
        if (isViewAttached()) {
            // cacheKey is read at completion time and only while a view is attached, since the
            // view supplies the Context.
            cacheKey = ConfigHelp.getInstance(getView().getContext()).getAccount();
        }
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Fetches the page held in the inherited page field once the base clearReloading has run.
        execute(ClosetAPI.fetchRelatedCards(page, this));
    }

    public void cancelShareTask() {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    public void onEvent(AccountChangedEvent event) {
        // A null account clears the list and shows it empty; any other account reloads from page
        // 1.
        if (event.account == null) {
            cacheKey = null;
            data = new Card[0];
            if (isViewAttached()) {
                getView().setData(data);
            }
        } else {
            loadData();
        }
    }

    public void onEvent(CardPostedEvent event) {
        Card[] oldData = data;
        // Copies into an array one longer with the new card first: [A, B] becomes [new, A, B].
        data = new Card[oldData.length + 1];
        data[0] = event.card;
        for (int i = 0; i < oldData.length; i++) {
            data[i + 1] = oldData[i];
        }

        TordeLixApplication.getInstance().setCardsDirty(false);
        if (isViewAttached()) {
            getView().setData(data);
        }
    }
}
