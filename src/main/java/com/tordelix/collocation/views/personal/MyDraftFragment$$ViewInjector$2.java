/*
 * Long-click listener for the draft grid. It returns the result of showOptionDialog, which is
 * always true, so Android treats the long press as consumed and fires no item click after it.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;
import android.widget.AdapterView;

class MyDraftFragment$$ViewInjector$2 implements AdapterView.OnItemLongClickListener {
    final MyDraftFragment$$ViewInjector injector;
    final MyDraftFragment fragment;

    MyDraftFragment$$ViewInjector$2(MyDraftFragment$$ViewInjector injector, MyDraftFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return this.fragment.showOptionDialog(position);
    }
}
