/*
 * Loads goods categories of one type for a category grid. loadData passes the type given to
 * setCategoryType to the category API, with this presenter as the callback, and hands the request
 * to execute.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.app.net.api.GoodsCategoryAPI;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

public class CategoryListAllPresenter extends MvpLcePresenter<MvpLceView<GoodsCategory[]>, GoodsCategory[]> {

    private GoodsCategoryAPI.CategoryType categoryType;

    @Override
    public void loadData() {
        execute(GoodsCategoryAPI.fetchCategoriesByType(categoryType, this));
    }


    public void setCategoryType(GoodsCategoryAPI.CategoryType categoryType) {
        this.categoryType = categoryType;
    }
}
