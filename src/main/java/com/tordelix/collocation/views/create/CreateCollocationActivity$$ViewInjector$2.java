package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Previous-page button. The debouncing base drops rapid repeat clicks, and moveToPrevious wraps
 * from the first page to the last.
 */
class CreateCollocationActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final CreateCollocationActivity$$ViewInjector this$0;
    final CreateCollocationActivity val$target;

    CreateCollocationActivity$$ViewInjector$2(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.this$0 = injector;
        this.val$target = target;
    }

    @Override
    public void doClick(View view) {
        this.val$target.moveToPrevious();
    }
}
