/*
 * Presenter that loads a category's goods filtered by conditions and a keyword, with paging and
 * merging left to MvpLceLoadPresenter. Goods cannot be requested without conditions, so loadData
 * first fetches them, shows them in the view, and then calls itself again. loadGoodsByConditions
 * posts chosen conditions, stores the checked conditions the server returns and reloads.
 * updateGoodsState and setKeyword change the shown data or query after loading.
 */
package com.tordelix.collocation.views.create;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.ConditionsAPI;
import com.tordelix.app.net.api.GoodsCategoryAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CheckedConditions;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryGoodsListPresenter extends
        MvpLceLoadPresenter<CategoryGoodsListPresenter.CategoryGoodsListView, Goods[]> {

    Conditions conditions;
    private GoodsCategory category;
    /**
     * Starts empty rather than null, so the first setKeyword("") does not reload.
     */
    private String keyword = "";

    public CategoryGoodsListPresenter(GoodsCategory category) {
        this.category = category;
    }

    public void loadGoodsByConditions(Conditions conditions) {
        Request request = ConditionsAPI.postCheckedConditions(
                conditions, 2, category.getId(),
                new RequestCallback<CheckedConditions>() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(CheckedConditions response) {
                        // Replaces the conditions but does not call showConditions, unlike
                        // fetchConditions.
                        CategoryGoodsListPresenter.this.conditions = response.convertToConditions();
                        if (isViewAttached()) {
                            loadData();
                        }
                    }
                });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void updateGoodsState(Goods goods) {
        boolean needUpdate = false;
        List<Goods> goodsList = new ArrayList<>();
        // Matches by both source and sourceId and copies the collect and wardrobe flags onto the
        // stored item. Every item stays, in its original order.
        for (Goods g : data) {
            if (!TextUtils.equals(g.getSource(), goods.getSource()) ||
                    !TextUtils.equals(g.getSourceId(), goods.getSourceId())) {
                goodsList.add(g);
                continue;
            }

            if (g.isCollect() != goods.isCollect() || g.isWardrobe() != goods.isWardrobe()) {
                needUpdate = true;
                g.setCollect(goods.isCollect());
                g.setWardrobe(goods.isWardrobe());
            }
            goodsList.add(g);
        }

        // The view is only refreshed when a flag actually changed.
        if (needUpdate) {
            data = new Goods[goodsList.size()];
            goodsList.toArray(data);
            getView().setData(data);
        }
    }

    public void setKeyword(String keyword) {
        // TextUtils.equals handles null, and setting the same keyword again does not reload.
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
            loadData();
        }
    }

    @Override
    public void onSuccess(Goods[] data) {
        // Each item takes the category's sex before the superclass stores it.
        for (Goods g : data) {
            g.setSex(category.getSex());
        }
        super.onSuccess(data);
    }

    @Override
    protected Goods[] mergeData(Goods[] last, Goods[] most) {
        // Joins last then most and allows either to be null: [a, b] plus null gives [a, b].
        List<Goods> goodsList = new ArrayList<>();
        if (last != null) {
            goodsList.addAll(Arrays.asList(last));
        }

        if (most != null) {
            goodsList.addAll(Arrays.asList(most));
        }
        return goodsList.toArray(new Goods[goodsList.size()]);
    }

    // Goods can only be requested once the conditions are known.
    @Override
    public void loadData() {
        if (conditions != null) {
            super.loadData();
            // When items are already shown, the loading indicator is hidden while the first page
            // is fetched again.
            if (hasData()) {
                getView().hideLoadingState();
            }
            execute(GoodsCategoryAPI.fetchFilteredCategoryGoods(
                    category, conditions, keyword, 1, this));
        } else {
            fetchConditions();
        }
    }

    protected boolean isEmptyGoods(Goods[] goods) {
        return goods == null || goods.length == 0;
    }

    @Override
    protected boolean checkLastPage(Goods[] data) {
        // An empty or null page counts as the last page.
        return isEmptyGoods(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Refetches using the current page value rather than page 1.
        execute(GoodsCategoryAPI.fetchFilteredCategoryGoods(
                category, conditions,
                keyword, page, this));
    }

    public void fetchConditions() {
        Request request = ConditionsAPI.fetchCheckedConditions(2, new RequestCallback<CheckedConditions>() {
            @Override
            public void onFailure() {
                // Errors are passed to the presenter's own handlers so the view shows them as load
                // failures.
                CategoryGoodsListPresenter.this.onFailure();
            }

            @Override
            public void onError(int code, String msg) {
                CategoryGoodsListPresenter.this.onError(code, msg);
            }

            @Override
            public void onSuccess(CheckedConditions response) {
                conditions = response.convertToConditions();
                if (isViewAttached()) {
                    getView().showConditions(conditions);
                    // conditions is set now, so this call takes the goods branch and does not
                    // loop.
                    loadData();
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public interface CategoryGoodsListView extends MvpLceLoadView<Goods[]> {
        void showConditions(Conditions conditions);
    }
}
