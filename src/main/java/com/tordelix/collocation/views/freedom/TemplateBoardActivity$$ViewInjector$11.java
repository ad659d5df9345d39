/*
 * Relays clicks on the replace button to onReplaceClicked, which opens the goods picker aimed at
 * the currently selected item index.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TemplateBoardActivity$$ViewInjector$11 extends DebouncingOnClickListener {
  final TemplateBoardActivity$$ViewInjector injector;
  final TemplateBoardActivity activity;

   TemplateBoardActivity$$ViewInjector$11(TemplateBoardActivity$$ViewInjector injector, TemplateBoardActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  /**
   * The debouncing base class filters rapid repeat taps before this runs.
   */
  @Override public void doClick(View view) {
    activity.onReplaceClicked();
  }
}
