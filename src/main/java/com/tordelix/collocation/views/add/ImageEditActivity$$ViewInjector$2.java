/*
 * Click handler for the complex background option on the image edit screen; it calls
 * openComplexCrop, and its debouncing base class drops rapid repeat clicks.
 */
package com.tordelix.collocation.views.add;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageEditActivity$$ViewInjector$2 extends DebouncingOnClickListener
{
    final ImageEditActivity$$ViewInjector injector;
    final ImageEditActivity activity;

    ImageEditActivity$$ViewInjector$2(final ImageEditActivity$$ViewInjector injector, final ImageEditActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(final View view) {
        this.activity.openComplexCrop();
    }
}
