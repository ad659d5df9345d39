/*
 * Registered on the grid's LoadListViewProxy in initLoadListener; each onLoad callback just calls
 * clearReloading on the fragment's presenter.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.collocation.widget.LoadListViewProxy;

class AddGoodsMyFragmentLoadListener implements LoadListViewProxy.OnLoadListener {
    final AddGoodsMyFragment fragment;

    AddGoodsMyFragmentLoadListener(AddGoodsMyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        fragment.presenter.clearReloading();
    }
}
