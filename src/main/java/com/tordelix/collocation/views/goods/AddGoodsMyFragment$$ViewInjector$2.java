/*
 * Forwards a long press on a grid cell to onGoodsItemLongClicked with its position and returns
 * that method's result, which tells the grid whether the press was consumed.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

class AddGoodsMyFragment$$ViewInjector$2 implements AdapterView.OnItemLongClickListener {
    final AddGoodsMyFragment$$ViewInjector injector;
    final AddGoodsMyFragment fragment;

    AddGoodsMyFragment$$ViewInjector$2(AddGoodsMyFragment$$ViewInjector injector, AddGoodsMyFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return fragment.onGoodsItemLongClicked(position);
    }
}
