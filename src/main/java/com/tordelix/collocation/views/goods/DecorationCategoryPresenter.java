/*
 * Loads decoration categories through DecorationAPI page by page and joins pages into one array.
 * loadData requests page 1, and clearReloading requests the base class's current page. mergeData
 * puts old items before new ones and treats a null side as empty, e.g. [A, B] and [C] give [A, B,
 * C], and two nulls give an empty array. A page counts as the last one when it is null or empty.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.app.net.api.DecorationAPI;
import com.tordelix.app.net.model.DecorationCategory;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecorationCategoryPresenter extends MvpLceLoadPresenter
        <MvpLceLoadView<DecorationCategory[]>, DecorationCategory[]>{

    protected boolean isEmpty(DecorationCategory[] result) {
        return result == null || result.length == 0;
    }

    @Override
    protected DecorationCategory[] mergeData(
            DecorationCategory[] oldCollections, DecorationCategory[] reloadCollections) {
        List<DecorationCategory> categories = new ArrayList<>();
        if (oldCollections != null) {
            categories.addAll(Arrays.asList(oldCollections));
        }
        if (reloadCollections != null) {
            categories.addAll(Arrays.asList(reloadCollections));
        }
        return categories.toArray(new DecorationCategory[categories.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(DecorationAPI.fetchDecorationCategories(1, this));
    }

    @Override
    protected boolean checkLastPage(DecorationCategory[] data) {
        return isEmpty(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(DecorationAPI.fetchDecorationCategories(page, this));
    }
}
