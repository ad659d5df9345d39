/*
 * Forwards a debounced click into the fragment's toggleTagExpand. That method flips tag expansion
 * and then re-syncs the conditions with the tag list. The injector attaches it to the clear
 * button.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CategoryGoodsListFragment$$ViewInjector$1 extends DebouncingOnClickListener {
    final CategoryGoodsListFragment$$ViewInjector injector;
    final CategoryGoodsListFragment target;

    CategoryGoodsListFragment$$ViewInjector$1(CategoryGoodsListFragment$$ViewInjector injector, CategoryGoodsListFragment categoryGoodsListFragment) {
        this.injector = injector;
        this.target = categoryGoodsListFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.toggleTagExpand();
    }
}
