/*
 * Forwards a debounced click into the fragment's openConditions. That method starts
 * ConditionsActivity with request code 101, and the result comes back through the fragment's
 * onActivityResult. The injector attaches it to the add button.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CategoryGoodsListFragment$$ViewInjector$2 extends DebouncingOnClickListener {
    final CategoryGoodsListFragment$$ViewInjector injector;
    final CategoryGoodsListFragment target;

    CategoryGoodsListFragment$$ViewInjector$2(CategoryGoodsListFragment$$ViewInjector injector, CategoryGoodsListFragment categoryGoodsListFragment) {
        this.injector = injector;
        this.target = categoryGoodsListFragment;
    }

    @Override
    public void doClick(View view) {
        this.target.openConditions();
    }
}
