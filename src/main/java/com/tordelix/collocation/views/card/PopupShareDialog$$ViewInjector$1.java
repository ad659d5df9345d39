/*
 * Forwards a debounced click on the share-to-chat view to the dialog's onShareChatClicked.
 * PopupShareDialog$$ViewInjector attaches it to vShareChat.
 */
package com.tordelix.collocation.views.card;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PopupShareDialog$$ViewInjector$1 extends DebouncingOnClickListener {
    final PopupShareDialog$$ViewInjector injector;
    final PopupShareDialog dialog;

    PopupShareDialog$$ViewInjector$1(PopupShareDialog$$ViewInjector injector, PopupShareDialog dialog) {
        this.injector = injector;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        this.dialog.onShareChatClicked();
    }
}
