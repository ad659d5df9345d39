/*
 * Binds the fragment's view fields to views looked up by id in the inflated layout, and attaches
 * the nested listener classes that route clicks to fragment methods. ButterKnife's
 * findRequiredView throws when an id is absent, so every id listed here must exist in the layout
 * given to inject. The string arguments only appear in that error message. reset nulls the same
 * fields so the fragment stops holding views once they are gone.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;

import me.next.tagview.TagCloudView;
import com.tordelix.collocation.R;

public class CategoryGoodsListFragment$$ViewInjector<T extends CategoryGoodsListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.conditionsView = finder.findRequiredView(source, R.id.vConditions, "field 'vConditions'");
        target.tagCloudView = finder.castView(finder.findRequiredView(source, R.id.tagView, "field 'mTagView'"), R.id.tagView, "field 'mTagView'");
        // The same view is stored in the field and given its listener, so the field and the click
        // target are always one object.
        View view = finder.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onClearClicked'");
        target.clearButton = view;
        view.setOnClickListener(new CategoryGoodsListFragment$$ViewInjector$1(this, target));
        view = finder.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAddClicked'");
        target.addButton = view;
        view.setOnClickListener(new CategoryGoodsListFragment$$ViewInjector$2(this, target));
        view = finder.findRequiredView(source, R.id.btnRemove, "field 'btnRemove' and method 'onRemoveClicked'");
        target.removeButton = view;
        view.setOnClickListener(new CategoryGoodsListFragment$$ViewInjector$3(this, target));
        target.searchView = finder.castView(finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'");
        target.categoryContainer = finder.findRequiredView(source, R.id.vCategoryContainer, "field 'vCategoryContainer'");
        view = finder.findRequiredView(source, R.id.gvGoods, "field 'gvGoods' and method 'onGoodsItemClicked'");
        // gvGoods is cast two ways: to StaggeredGridView for the field, and to AdapterView for the
        // item listener. The view must therefore be both.
        target.goodsGridView = finder.castView(view, R.id.gvGoods, "field 'gvGoods'");
        ((AdapterView) view).setOnItemClickListener(new CategoryGoodsListFragment$$ViewInjector$4(this, target));
        ((View)finder.findRequiredView(source, R.id.btnSearch, "method 'onSearchClicked'")).setOnClickListener(new CategoryGoodsListFragment$$ViewInjector$5(this, target));
    }

    /**
     * Clears exactly the fields that inject assigned. It does not touch listeners, which stay
     * attached to the views themselves.
     */
    public void reset(T target) {
        target.conditionsView = null;
        target.tagCloudView = null;
        target.clearButton = null;
        target.addButton = null;
        target.removeButton = null;
        target.searchView = null;
        target.categoryContainer = null;
        target.goodsGridView = null;
    }
}
