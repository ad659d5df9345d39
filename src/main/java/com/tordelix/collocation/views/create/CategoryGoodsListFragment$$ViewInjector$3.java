/*
 * Forwards a debounced click into the fragment's showConditionsWindow. That method creates the
 * conditions popup on first use and otherwise toggles it between shown and dismissed. The injector
 * attaches it to the remove button.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CategoryGoodsListFragment$$ViewInjector$3 extends DebouncingOnClickListener {
    final CategoryGoodsListFragment$$ViewInjector injector;
    final CategoryGoodsListFragment target;

    CategoryGoodsListFragment$$ViewInjector$3(CategoryGoodsListFragment$$ViewInjector injector, CategoryGoodsListFragment categoryGoodsListFragment) {
        this.injector = injector;
        this.target = categoryGoodsListFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.showConditionsWindow();
    }
}
