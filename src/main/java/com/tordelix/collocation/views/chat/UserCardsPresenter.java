/*
 * Loads one user's cards twenty at a time and joins the pages for the base loader. loadData always
 * starts at page 1, clearReloading fetches the inherited page counter, and an empty page ends
 * paging.
 */
package com.tordelix.collocation.views.chat;

import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCardsPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Card[]>, Card[]> {

    private String uid;

    public UserCardsPresenter(String uid) {
        this.uid = uid;
    }

    protected boolean isEmpty(Card[] cards) {
        return cards == null || cards.length == 0;
    }



    @Override
    protected Card[] mergeData(Card[] old, Card[] n) {
        // Null sides are skipped and old cards come first, so 20 loaded cards plus a 5-card page
        // give 25.
        List<Card> newCards = new ArrayList<>();
        if (old != null) {
            newCards.addAll(Arrays.asList(old));
        }
        if (n != null) {
            newCards.addAll(Arrays.asList(n));
        }
        return newCards.toArray(new Card[newCards.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(CardAPI.getUserCards(uid, 1, 20, this));
    }

    @Override
    protected boolean checkLastPage(Card[] o) {
        // Only an empty reply ends paging, so a user with exactly 20 cards needs a second, empty
        // request before the end is known.
        return isEmpty(o);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(CardAPI.getUserCards(uid, page, 20, this));
    }

}
