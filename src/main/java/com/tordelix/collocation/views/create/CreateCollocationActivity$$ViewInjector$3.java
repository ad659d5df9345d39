/*
 * Click handler for the next button that calls moveToNext, which wraps from the last page back to
 * the first. ButterKnife's DebouncingOnClickListener base class receives the click and passes it
 * to doClick.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateCollocationActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final CreateCollocationActivity$$ViewInjector injector;
    final CreateCollocationActivity target;

    CreateCollocationActivity$$ViewInjector$3(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.moveToNext();
    }
}
