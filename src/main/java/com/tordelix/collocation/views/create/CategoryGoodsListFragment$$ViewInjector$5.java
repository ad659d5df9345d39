/*
 * Forwards a debounced click on the search button into the fragment's searchGoods. That method
 * trims the search field's text and hands it to the presenter as the new keyword.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CategoryGoodsListFragment$$ViewInjector$5 extends DebouncingOnClickListener {
    final CategoryGoodsListFragment$$ViewInjector injector;
    final CategoryGoodsListFragment target;

    CategoryGoodsListFragment$$ViewInjector$5(CategoryGoodsListFragment$$ViewInjector injector, CategoryGoodsListFragment categoryGoodsListFragment) {
        this.injector = injector;
        this.target = categoryGoodsListFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.searchGoods();
    }
}
