/*
 * Fetches card attribute data through CardAPI.getShapesLabels for an LCE view, giving the
 * superclass the card_attr.json file name and CardAttr as the type.
 */
package com.tordelix.collocation.views.post;

import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.collocation.mvp.MvpLceCachePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

public class PostPresenter extends MvpLceCachePresenter<MvpLceView<CardAttr>, CardAttr> {

    public PostPresenter() {
        super("card_attr.json", CardAttr.class);
    }

    @Override
    public void loadData() {
        execute(CardAPI.getShapesLabels(this));
    }
}
