/*
 * Relays clicks on the redo control to onRedoClicked, which calls the board's redo.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TemplateBoardActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final TemplateBoardActivity$$ViewInjector injector;
  final TemplateBoardActivity activity;

   TemplateBoardActivity$$ViewInjector$3(TemplateBoardActivity$$ViewInjector injector, TemplateBoardActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  /**
   * updateControls enables the control only while canRedo is true, and a disabled view does not
   * deliver clicks here.
   */
  @Override public void doClick(View view) {
    activity.onRedoClicked();
  }
}
