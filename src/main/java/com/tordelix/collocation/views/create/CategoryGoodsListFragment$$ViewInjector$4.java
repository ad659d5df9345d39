/*
 * Passes the adapter position of a tapped grid item to the fragment's startSelectGoods. That
 * method ignores positions outside the adapter's range and otherwise opens the selection popup for
 * that goods entry.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

class CategoryGoodsListFragment$$ViewInjector$4 implements AdapterView.OnItemClickListener {
    final CategoryGoodsListFragment$$ViewInjector injector;
    final CategoryGoodsListFragment target;

    CategoryGoodsListFragment$$ViewInjector$4(CategoryGoodsListFragment$$ViewInjector injector, CategoryGoodsListFragment categoryGoodsListFragment) {
        this.injector = injector;
        this.target = categoryGoodsListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.target.startSelectGoods(position);
    }
}
