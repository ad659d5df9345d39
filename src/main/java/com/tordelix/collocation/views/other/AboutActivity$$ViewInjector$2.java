/*
 * Click listener for the About screen's agreement row; it keeps the injector and activity it was
 * built with and forwards each debounced click to openTerms.
 */
package com.tordelix.collocation.views.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AboutActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final AboutActivity$$ViewInjector injector;
    final AboutActivity activity;

    AboutActivity$$ViewInjector$2(AboutActivity$$ViewInjector injector, AboutActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    /**
     * DebouncingOnClickListener routes clicks here only after its own debounce check.
     */
    @Override
    public void doClick(View view) {
        activity.openTerms();
    }
}
