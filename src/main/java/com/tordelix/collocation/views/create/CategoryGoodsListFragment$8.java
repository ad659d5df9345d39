package com.tordelix.collocation.views.create;

import com.tordelix.collocation.widget.LoadListViewProxy;

/**
 * A load-more event from the grid proxy is forwarded to the presenter.
 */
class CategoryGoodsListFragment$8 implements LoadListViewProxy.OnLoadListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragment$8(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        ((CategoryGoodsListPresenter) this.fragment.presenter).clearReloading();
    }
}
