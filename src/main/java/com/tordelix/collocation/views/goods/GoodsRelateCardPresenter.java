/*
 * Pages through the cards linked to one goods item, asking for 20 per request. loadData always
 * asks for page 1, and clearReloading asks for the base class's current page. A null or empty
 * response marks the last page, and mergeData puts a new page's cards after the existing ones.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsRelateCardPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Card[]>, Card[]> {
    private Goods goods;
    public GoodsRelateCardPresenter(Goods goods) {
        this.goods = goods;
    }

    protected boolean isEmptyCards(Card[] cards) {
        // Null and a zero-length array both count as empty.
        return cards == null || cards.length == 0;
    }

    @Override
    protected Card[] mergeData(Card[] cards, Card[] cards1) {
        List<Card> newCards = new ArrayList<Card>();
        if (cards != null) {
            newCards.addAll(Arrays.asList(cards));
        }
        if (cards1 != null) {
            newCards.addAll(Arrays.asList(cards1));
        }
        return newCards.toArray(new Card[newCards.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(CardAPI.getGoodsCards(1, 20, goods.getSource(), goods.getSourceId(),
                this));
    }

    @Override
    protected boolean checkLastPage(Card[] o) {
        // Only an empty page ends paging, so after a short page of 5 cards one more request is
        // made, and its empty reply sets the end.
        return isEmptyCards(o);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // page comes from the base class, so this requests whichever page it currently holds.
        execute(CardAPI.getGoodsCards(page, 20, goods.getSource(), goods.getSourceId(),
                this));
    }
}
