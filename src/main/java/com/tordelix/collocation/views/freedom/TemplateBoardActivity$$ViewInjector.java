/*
 * Binds every view field of the template board screen and wires up its click handlers. inject
 * looks up each id in the source through the finder, casts the view when the field type is
 * narrower than View, and attaches a numbered DebouncingOnClickListener to each clickable control
 * that calls back into the same target. reset nulls all view fields so the activity no longer
 * holds on to the view hierarchy. The listeners set in inject stay on the views.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class TemplateBoardActivity$$ViewInjector<T extends com.tordelix.collocation.views.freedom.TemplateBoardActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if an id is missing from the layout, and the description string
   * appears in the message. A renamed or deleted id therefore fails here at inject time rather
   * than later as a null field. One local view is reused for each clickable lookup, so the same
   * instance gets both the field and the listener.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.drawingContainer = finder.findRequiredView(source, R.id.drawing_container, "field 'mDrawingContainer'");
    // castView converts the view to the field's declared type, ViewGroup here. It reports the same
    // description if the view has a different class.
    target.drawingBoard = finder.castView(finder.findRequiredView(source, R.id.drawing_board, "field 'mDrawingBoard'"), R.id.drawing_board, "field 'mDrawingBoard'");
    target.boardView = finder.castView(finder.findRequiredView(source, R.id.template_board_view, "field 'mBoardView'"), R.id.template_board_view, "field 'mBoardView'");
    target.boardButtons = finder.findRequiredView(source, R.id.vBoardButtons, "field 'boardButtons'");
    // Every clickable control follows one pattern: look it up once, store it in the field, then
    // attach the listener whose doClick calls the matching on...Clicked method.
    view = finder.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAddClicked'");
    target.addButton = finder.castView(view, R.id.btnAdd, "field 'btnAdd'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$1(this, target));
    target.toolsView = finder.findRequiredView(source, R.id.vTools, "field 'toolsView'");
    target.editView = finder.findRequiredView(source, R.id.vEdit, "field 'editView'");
    view = finder.findRequiredView(source, R.id.vUndo, "field 'vUndo' and method 'onUndoClicked'");
    target.undoView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$2(this, target));
    view = finder.findRequiredView(source, R.id.vRedo, "field 'vRedo' and method 'onRedoClicked'");
    target.redoView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$3(this, target));
    view = finder.findRequiredView(source, R.id.vSave, "field 'vSave' and method 'onSaveClicked'");
    target.saveView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$4(this, target));
    view = finder.findRequiredView(source, R.id.vNew, "field 'vNew' and method 'onNewClicked'");
    target.newView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$5(this, target));
    view = finder.findRequiredView(source, R.id.vNewFolder, "field 'vNewFolder' and method 'onFolderClicked'");
    target.newFolderView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$6(this, target));
    target.optionsView = finder.findRequiredView(source, R.id.vOptions, "field 'optionsView'");
    view = finder.findRequiredView(source, R.id.vRemove, "field 'vRemove' and method 'onRemoveClicked'");
    target.removeView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$7(this, target));
    view = finder.findRequiredView(source, R.id.vFlip, "field 'vFlip' and method 'onFlipClicked'");
    target.flipView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$8(this, target));
    view = finder.findRequiredView(source, R.id.flyWhite, "field 'flyWhite' and method 'onBgWhiteClicked'");
    target.whiteBgView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$9(this, target));
    target.whiteBgImage = finder.castView(finder.findRequiredView(source, R.id.ivBgWhite, "field 'ivBgWhite'"), R.id.ivBgWhite, "field 'ivBgWhite'");
    target.whiteCheckView = finder.findRequiredView(source, R.id.ivWhiteCheck, "field 'ivWhiteCheck'");
    view = finder.findRequiredView(source, R.id.flyTransparent, "field 'flyTransparent' and method 'onBgTransparentClicked'");
    target.transparentBgView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$10(this, target));
    target.transparentBgImage = finder.castView(finder.findRequiredView(source, R.id.ivTransparent, "field 'ivTransparent'"), R.id.ivTransparent, "field 'ivTransparent'");
    target.transparentCheckView = finder.findRequiredView(source, R.id.ivTransparentCheck, "field 'ivTransparentCheck'");
    // btnReplace and btn_done get only a click listener and no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btnReplace, "method 'onReplaceClicked'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$11(this, target));
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onDoneClicked'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$12(this, target));
  }

  /**
   * Clears the same 21 fields that inject assigns. Any later access to them throws a
   * NullPointerException, so call it only after the target is done with its views.
   */
  @Override public void reset(T target) {
    target.drawingContainer = null;
    target.drawingBoard = null;
    target.boardView = null;
    target.boardButtons = null;
    target.addButton = null;
    target.toolsView = null;
    target.editView = null;
    target.undoView = null;
    target.redoView = null;
    target.saveView = null;
    target.newView = null;
    target.newFolderView = null;
    target.optionsView = null;
    target.removeView = null;
    target.flipView = null;
    target.whiteBgView = null;
    target.whiteBgImage = null;
    target.whiteCheckView = null;
    target.transparentBgView = null;
    target.transparentBgImage = null;
    target.transparentCheckView = null;
  }
}
