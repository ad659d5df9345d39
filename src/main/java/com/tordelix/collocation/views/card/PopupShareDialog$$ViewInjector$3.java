/*
 * Forwards a debounced click on vShareLocal to the dialog's onShareLocalClicked.
 * PopupShareDialog$$ViewInjector attaches it while binding the dialog layout.
 */
package com.tordelix.collocation.views.card;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupShareDialog$$ViewInjector$3 extends DebouncingOnClickListener {
    final PopupShareDialog$$ViewInjector injector;
    final PopupShareDialog dialog;

    PopupShareDialog$$ViewInjector$3(PopupShareDialog$$ViewInjector injector, PopupShareDialog dialog) {
        this.injector = injector;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onShareLocalClicked();
    }
}
