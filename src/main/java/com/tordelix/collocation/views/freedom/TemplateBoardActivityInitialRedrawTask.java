/*
 * Runs after the first template is applied. It redraws the current state only for a recreated
 * activity, then always calls rescaleStates.
 */
package com.tordelix.collocation.views.freedom;

class TemplateBoardActivityInitialRedrawTask implements Runnable {
  final TemplateBoardActivityBoardResizeListener outer;

   TemplateBoardActivityInitialRedrawTask(TemplateBoardActivityBoardResizeListener outer) {
    this.outer = outer;
  }

  @Override public void run() {
    // bundle is the savedInstanceState passed from onCreate.
    if (outer.outer.bundle != null) {
      outer.outer.activity.boardView.redrawCurrentState();
    }
    outer.outer.activity.boardView.rescaleStates();
  }
}
