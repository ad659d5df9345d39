/*
 * Click listener that the injector puts on the avatar view; after DebouncingOnClickListener
 * filters rapid repeat clicks, doClick calls the target view's notifyAvatarClicked.
 */
package com.tordelix.collocation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChatMessageView$$ViewInjector$1 extends DebouncingOnClickListener {
  final ChatMessageView$$ViewInjector injector;
  final ChatMessageView view;

  ChatMessageView$$ViewInjector$1(ChatMessageView$$ViewInjector injector, ChatMessageView view) {
    this.injector = injector;
    this.view = view;
  }

  @Override
  public void doClick(View clickedView) {
    this.view.notifyAvatarClicked();
  }
}
