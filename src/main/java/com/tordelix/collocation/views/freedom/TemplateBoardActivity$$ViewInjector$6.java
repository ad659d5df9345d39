/*
 * Relays clicks on the folder control to onFolderClicked, which starts the register flow wrapping
 * the template browser.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TemplateBoardActivity$$ViewInjector$6 extends DebouncingOnClickListener {
  final TemplateBoardActivity$$ViewInjector injector;
  final TemplateBoardActivity activity;

   TemplateBoardActivity$$ViewInjector$6(TemplateBoardActivity$$ViewInjector injector, TemplateBoardActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  /**
   * The result of that flow returns under request 103.
   */
  @Override public void doClick(View view) {
    activity.onFolderClicked();
  }
}
