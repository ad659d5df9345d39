/*
 * Fits the square board to the drawing container each time the view tree lays out. The side is the
 * smaller of the container width less 10dp per side and its height less 33dp per side. For
 * example, a 1000x900 container at density 2 gives min(960, 768)=768. When the side changes, both
 * views are resized, the template is rescaled to the inner size and a redraw is posted. Otherwise
 * the template is applied once, if the board has none yet.
 */
package com.tordelix.collocation.views.freedom;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.tordelix.collocation.R;

class TemplateBoardActivityBoardResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final TemplateBoardActivityLayoutListenerInstaller outer;

   TemplateBoardActivityBoardResizeListener(TemplateBoardActivityLayoutListenerInstaller outer) {
    this.outer = outer;
  }

  @Override public void onGlobalLayout() {
    int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            10, outer.activity.getResources().getDisplayMetrics());
    int marginVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            33, outer.activity.getResources().getDisplayMetrics());
    int boardWidth = Math.min(outer.activity.drawingContainer.getWidth() - marginHorizontal * 2,
                    outer.activity.drawingContainer.getHeight() - marginVertical * 2);
    ViewGroup.LayoutParams boardLp = outer.activity.drawingBoard.getLayoutParams();
    // When the sizes are unchanged this block is skipped, so the setLayoutParams calls, which
    // trigger another layout pass, do not repeat on every callback.
    if (boardLp.width != boardWidth || boardLp.height != boardWidth) {
      boardLp.width = boardWidth;
      boardLp.height = boardWidth;
      outer.activity.drawingBoard.setLayoutParams(boardLp);
      int padding = outer.activity.getResources().getDimensionPixelSize(R.dimen.board_padding);
      ViewGroup.LayoutParams boardViewLp = outer.activity.boardView.getLayoutParams();
      boardViewLp.width = boardWidth - padding * 2;
      boardViewLp.height = boardWidth - padding * 2;
      outer.activity.boardView.setLayoutParams(boardViewLp);
      // The redraw is posted so it runs after the board has been laid out at its new size.
      if (outer.activity.template != null) {
        outer.activity.boardView.setTemplate(outer.activity.template.convertTo(boardViewLp.width, boardViewLp.height));
        outer.activity.boardView.post(new TemplateBoardActivityResizeRedrawTask(this));
      }
    } else {
      // Covers the first pass when layoutBoard already chose the same side, since the size check
      // alone would then never set the template.
      if (outer.activity.boardView.getTemplate() == null && outer.activity.template != null) {
        int padding = outer.activity.getResources().getDimensionPixelSize(R.dimen.board_padding);
        outer.activity.boardView.setTemplate(outer.activity.template.convertTo(boardWidth - padding * 2, boardWidth - padding * 2));
        outer.activity.boardView.post(new TemplateBoardActivityInitialRedrawTask(this));
      }
    }
  }
}
