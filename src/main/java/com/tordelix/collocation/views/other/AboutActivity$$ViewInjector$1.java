/*
 * Click listener for the About screen's clear-cache row; it keeps the injector and activity it was
 * built with and forwards each debounced click to the activity's clearCache.
 */
package com.tordelix.collocation.views.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AboutActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final AboutActivity$$ViewInjector injector;
    final AboutActivity activity;

    AboutActivity$$ViewInjector$1(AboutActivity$$ViewInjector injector, AboutActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    /**
     * DebouncingOnClickListener routes clicks here only after its own debounce check.
     */
    @Override
    public void doClick(View view) {
        activity.clearCache();
    }
}
