/*
 * Binds the edit screen's views by resource id and wires their clicks using ButterKnife. inject
 * finds each required view in source, stores it in the activity's field, and attaches a
 * DebouncingOnClickListener that calls the activity's matching mode, undo, redo or finish method.
 * reset only nulls the stored fields. findRequiredView fails when an id is missing from source, so
 * inject must run after the layout has been set.
 */
package com.tordelix.collocation.views.add;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.tordelix.collocation.R;

public class ComplexImageEditActivity$$ViewInjector<T extends ComplexImageEditActivity> implements ButterKnife.Injector<T> {
  /**
   * The single view variable is reused for each lookup, so each listener is attached to the view
   * found just above it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.draw_line_view, "field 'mDrawLineImageView'");
    target.drawLineView = finder.castView(view, R.id.draw_line_view, "field 'mDrawLineImageView'");
    view = finder.findRequiredView(source, R.id.cbRetain, "field 'cbRetain' and method 'onRetainClicked'");
    target.retainButton = finder.castView(view, R.id.cbRetain, "field 'cbRetain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.selectRetainMode();
        }
      });
    view = finder.findRequiredView(source, R.id.cbWipe, "field 'cbWipe' and method 'onWipeClicked'");
    target.wipeButton = finder.castView(view, R.id.cbWipe, "field 'cbWipe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.selectWipeMode();
        }
      });
    view = finder.findRequiredView(source, R.id.cbEraser, "field 'cbEraser' and method 'onEraserClicked'");
    target.eraserButton = finder.castView(view, R.id.cbEraser, "field 'cbEraser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.selectEraserMode();
        }
      });
    view = finder.findRequiredView(source, R.id.btnUndo, "field 'btnUndo' and method 'onUndoClicked'");
    // Undo and redo are kept as plain View without a cast, because only their clicks and
    // visibility matter here.
    target.undoButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.undo();
        }
      });
    view = finder.findRequiredView(source, R.id.btnRedo, "field 'btnRedo' and method 'onRedoClicked'");
    target.redoButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.redo();
        }
      });
    // The done button gets a click handler but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnCutoutDone, "method 'onCutoutDoneClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.finishCutout();
        }
      });
  }

  /**
   * Only the seven fields are nulled. The click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.drawLineView = null;
    target.retainButton = null;
    target.wipeButton = null;
    target.eraserButton = null;
    target.undoButton = null;
    target.redoButton = null;
  }
}
