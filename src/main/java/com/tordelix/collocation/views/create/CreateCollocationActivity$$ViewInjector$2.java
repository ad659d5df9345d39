/*
 * Click handler for the previous button that calls moveToPrevious, which wraps from the first page
 * to the last. ButterKnife's DebouncingOnClickListener base class receives the click and passes it
 * to doClick.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateCollocationActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final CreateCollocationActivity$$ViewInjector injector;
    final CreateCollocationActivity target;

    CreateCollocationActivity$$ViewInjector$2(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.moveToPrevious();
    }
}
