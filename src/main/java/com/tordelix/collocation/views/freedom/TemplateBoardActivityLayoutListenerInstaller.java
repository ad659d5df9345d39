/*
 * Posted from onCreate to register the board resize listener on the container's view tree,
 * carrying savedInstanceState along for the redraw tasks.
 */
package com.tordelix.collocation.views.freedom;

import android.os.Bundle;

class TemplateBoardActivityLayoutListenerInstaller implements Runnable {
  final TemplateBoardActivity activity;
  final Bundle bundle;

   TemplateBoardActivityLayoutListenerInstaller(TemplateBoardActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override public void run() {
    activity.drawingContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TemplateBoardActivityBoardResizeListener(this));
  }
}
