package com.tordelix.collocation.views.freedom;

import android.os.Bundle;

/**
 * The listener registered here is never removed, so it runs on every later layout of the
 * container.
 */
class TemplateBoardActivity$1 implements Runnable {
  final TemplateBoardActivity activity;
  final Bundle bundle;

   TemplateBoardActivity$1(TemplateBoardActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override public void run() {
    activity.drawingContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TemplateBoardActivity$1$1(this));
  }
}
