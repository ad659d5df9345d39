/*
 * Click listener that the injector puts on the accept button; after DebouncingOnClickListener
 * filters rapid repeat clicks, doClick calls the target view's notifyAcceptClicked.
 */
package com.tordelix.collocation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatMessageView$$ViewInjector$4 extends DebouncingOnClickListener {
  final ChatMessageView$$ViewInjector injector;
  final ChatMessageView view;

  ChatMessageView$$ViewInjector$4(ChatMessageView$$ViewInjector injector, ChatMessageView view) {
    this.injector = injector;
    this.view = view;
  }

  @Override
  public void doClick(View clickedView) {
    this.view.notifyAcceptClicked();
  }
}
