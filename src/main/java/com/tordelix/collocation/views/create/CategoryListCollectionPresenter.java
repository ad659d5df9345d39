/*
 * Loads every category from the collection API, with this presenter as the callback, and hands the
 * request to execute. Nothing has to be set before loadData.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.app.net.api.CollectionAPI;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

public class CategoryListCollectionPresenter extends MvpLcePresenter<MvpLceView<GoodsCategory[]>, GoodsCategory[]> {

    @Override
    public void loadData() {
        execute(CollectionAPI.fetchAllCategories(this));
    }
}
