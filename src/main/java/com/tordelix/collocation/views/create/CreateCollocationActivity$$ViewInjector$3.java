package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Next-page button. The debouncing base drops rapid repeat clicks, and moveToNext wraps from the
 * last page to the first.
 */
class CreateCollocationActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final CreateCollocationActivity$$ViewInjector this$0;
    final CreateCollocationActivity val$target;

    CreateCollocationActivity$$ViewInjector$3(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.this$0 = injector;
        this.val$target = target;
    }

    @Override
    public void doClick(View view) {
        this.val$target.moveToNext();
    }
}
