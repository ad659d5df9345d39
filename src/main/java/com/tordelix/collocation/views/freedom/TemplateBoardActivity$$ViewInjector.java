package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the activity's views by resource ID and attaches their click handlers. inject must run
 * before any of these fields is read.
 */
public class TemplateBoardActivity$$ViewInjector<T extends com.tordelix.collocation.views.freedom.TemplateBoardActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an ID is not in the inflated layout, so every view here must
   * exist in it. The quoted string only names the field or method in that error.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.drawingContainer = finder.findRequiredView(source, 2131624114, "field 'mDrawingContainer'");
    target.drawingBoard = finder.castView(finder.findRequiredView(source, 2131624115, "field 'mDrawingBoard'"), 2131624115, "field 'mDrawingBoard'");
    target.boardView = finder.castView(finder.findRequiredView(source, 2131624213, "field 'mBoardView'"), 2131624213, "field 'mBoardView'");
    target.boardButtons = finder.findRequiredView(source, 2131624096, "field 'boardButtons'");
    // Views that need both a field and a click handler are looked up once through the local view
    // variable.
    view = finder.findRequiredView(source, 2131624133, "field 'btnAdd' and method 'onAddClicked'");
    target.addButton = finder.castView(view, 2131624133, "field 'btnAdd'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$1(this, target));
    target.toolsView = finder.findRequiredView(source, 2131624095, "field 'toolsView'");
    target.editView = finder.findRequiredView(source, 2131624101, "field 'editView'");
    view = finder.findRequiredView(source, 2131624102, "field 'vUndo' and method 'onUndoClicked'");
    target.undoView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$2(this, target));
    view = finder.findRequiredView(source, 2131624103, "field 'vRedo' and method 'onRedoClicked'");
    target.redoView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$3(this, target));
    view = finder.findRequiredView(source, 2131624104, "field 'vSave' and method 'onSaveClicked'");
    target.saveView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$4(this, target));
    view = finder.findRequiredView(source, 2131624105, "field 'vNew' and method 'onNewClicked'");
    target.newView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$5(this, target));
    view = finder.findRequiredView(source, 2131624106, "field 'vNewFolder' and method 'onFolderClicked'");
    target.newFolderView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$6(this, target));
    target.optionsView = finder.findRequiredView(source, 2131624107, "field 'optionsView'");
    view = finder.findRequiredView(source, 2131624108, "field 'vRemove' and method 'onRemoveClicked'");
    target.removeView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$7(this, target));
    view = finder.findRequiredView(source, 2131624109, "field 'vFlip' and method 'onFlipClicked'");
    target.flipView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$8(this, target));
    view = finder.findRequiredView(source, 2131624207, "field 'flyWhite' and method 'onBgWhiteClicked'");
    target.whiteBgView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$9(this, target));
    target.whiteBgImage = finder.castView(finder.findRequiredView(source, 2131624208, "field 'ivBgWhite'"), 2131624208, "field 'ivBgWhite'");
    target.whiteCheckView = finder.findRequiredView(source, 2131624209, "field 'ivWhiteCheck'");
    view = finder.findRequiredView(source, 2131624210, "field 'flyTransparent' and method 'onBgTransparentClicked'");
    target.transparentBgView = view;
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$10(this, target));
    target.transparentBgImage = finder.castView(finder.findRequiredView(source, 2131624211, "field 'ivTransparent'"), 2131624211, "field 'ivTransparent'");
    target.transparentCheckView = finder.findRequiredView(source, 2131624212, "field 'ivTransparentCheck'");
    // Replace and Done get click handlers but no field, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, 2131624097, "method 'onReplaceClicked'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$11(this, target));
    view = finder.findRequiredView(source, 2131624098, "method 'onDoneClicked'");
    view.setOnClickListener(new TemplateBoardActivity$$ViewInjector$12(this, target));
  }

  /**
   * Clears every field that inject set. After this, updateControls or layoutBoard would throw
   * NullPointerException.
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
