/*
 * Load listener installed by setupListeners. When the list proxy requests more data, it calls the
 * presenter's clearReloading through the fragment's presenter field.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.collocation.widget.LoadListViewProxy;

class CategoryGoodsListFragmentLoadListener implements LoadListViewProxy.OnLoadListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentLoadListener(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        this.fragment.presenter.clearReloading();
    }
}
