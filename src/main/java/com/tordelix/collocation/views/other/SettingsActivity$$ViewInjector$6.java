/*
 * Click listener for the settings screen's about row; it keeps the injector and activity passed at
 * construction and calls openAbout for each debounced click.
 */
package com.tordelix.collocation.views.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingsActivity$$ViewInjector$6 extends DebouncingOnClickListener {
    final SettingsActivity$$ViewInjector injector;
    final SettingsActivity activity;

    SettingsActivity$$ViewInjector$6(SettingsActivity$$ViewInjector injector, SettingsActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.openAbout();
    }
}
