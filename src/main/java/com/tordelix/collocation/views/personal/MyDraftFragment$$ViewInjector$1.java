/*
 * Item-click listener for the draft grid. It passes the clicked position to
 * MyDraftFragment.removeDraft; the parent, view and row id are not used.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;
import android.widget.AdapterView;

class MyDraftFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
    final MyDraftFragment$$ViewInjector injector;
    final MyDraftFragment fragment;

    MyDraftFragment$$ViewInjector$1(MyDraftFragment$$ViewInjector injector, MyDraftFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.removeDraft(position);
    }
}
