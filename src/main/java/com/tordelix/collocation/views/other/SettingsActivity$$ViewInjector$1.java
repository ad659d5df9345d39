/*
 * Click listener for the settings screen's developer row; it keeps the injector and activity
 * passed at construction and calls openDeveloperSettings on the activity for each debounced click.
 */
package com.tordelix.collocation.views.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingsActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final SettingsActivity$$ViewInjector injector;
    final SettingsActivity activity;

    SettingsActivity$$ViewInjector$1(SettingsActivity$$ViewInjector injector, SettingsActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.openDeveloperSettings();
    }
}
