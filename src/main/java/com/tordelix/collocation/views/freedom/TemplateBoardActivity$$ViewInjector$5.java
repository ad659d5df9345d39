/*
 * Relays clicks on the new control to onNewClicked, which leaves the screen through onBackPressed.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TemplateBoardActivity$$ViewInjector$5 extends DebouncingOnClickListener {
  final TemplateBoardActivity$$ViewInjector injector;
  final TemplateBoardActivity activity;

   TemplateBoardActivity$$ViewInjector$5(TemplateBoardActivity$$ViewInjector injector, TemplateBoardActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  /**
   * The debouncing base class filters rapid repeat taps, so a quick double tap does not call
   * onBackPressed twice.
   */
  @Override public void doClick(View view) {
    activity.onNewClicked();
  }
}
