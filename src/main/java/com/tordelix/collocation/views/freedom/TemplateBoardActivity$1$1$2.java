package com.tordelix.collocation.views.freedom;

class TemplateBoardActivity$1$1$2 implements Runnable {
  final TemplateBoardActivity$1$1 outer;

   TemplateBoardActivity$1$1$2(TemplateBoardActivity$1$1 outer) {
    this.outer = outer;
  }

  /**
   * Same as the other posted task: redraw only after recreation, then always rescale.
   */
  @Override public void run() {
    if (outer.outer.bundle != null) {
      outer.outer.activity.boardView.redrawCurrentState();
    }
    outer.outer.activity.boardView.rescaleStates();
  }
}
