/*
 * Click handler for the crop screen's done button: it calls the activity's cropAndFinish, and its
 * debouncing base class ignores rapid repeat clicks.
 */
package com.tordelix.collocation.views.add;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CropImageActivity$$ViewInjector$1 extends DebouncingOnClickListener
{
    final CropImageActivity$$ViewInjector injector;
    final CropImageActivity activity;

    CropImageActivity$$ViewInjector$1(final CropImageActivity$$ViewInjector injector, final CropImageActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(final View view) {
        this.activity.cropAndFinish();
    }
}
