/*
 * Posted after a resize applies a rescaled template. It redraws the current state only when the
 * activity was recreated, then always calls rescaleStates.
 */
package com.tordelix.collocation.views.freedom;

class TemplateBoardActivityResizeRedrawTask implements Runnable {
  final TemplateBoardActivityBoardResizeListener outer;

   TemplateBoardActivityResizeRedrawTask(TemplateBoardActivityBoardResizeListener outer) {
    this.outer = outer;
  }

  @Override public void run() {
    if (outer.outer.bundle != null) {
      outer.outer.activity.boardView.redrawCurrentState();
    }
    outer.outer.activity.boardView.rescaleStates();
  }
}
