/*
 * Forwards a tap on a cell of the goods grid to the fragment's onGoodsItemClicked, passing only
 * the adapter position; the clicked view and row id are dropped.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

class AddGoodsMyFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
    final AddGoodsMyFragment$$ViewInjector injector;
    final AddGoodsMyFragment fragment;

    AddGoodsMyFragment$$ViewInjector$1(AddGoodsMyFragment$$ViewInjector injector, AddGoodsMyFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onGoodsItemClicked(position);
    }
}
