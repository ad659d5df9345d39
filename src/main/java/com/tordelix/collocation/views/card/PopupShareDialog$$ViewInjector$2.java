/*
 * Forwards a debounced click on vShareWeixin to the dialog's onShareWeixinClicked.
 * PopupShareDialog$$ViewInjector attaches it while binding the dialog layout.
 */
package com.tordelix.collocation.views.card;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupShareDialog$$ViewInjector$2 extends DebouncingOnClickListener {
    final PopupShareDialog$$ViewInjector injector;
    final PopupShareDialog dialog;

    PopupShareDialog$$ViewInjector$2(PopupShareDialog$$ViewInjector injector, PopupShareDialog dialog) {
        this.injector = injector;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onShareWeixinClicked();
    }
}
