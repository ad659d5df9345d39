/*
 * Binds the views of the board layout to FreedomBoardActivity's package-private fields, wires
 * their click listeners, and clears those fields on reset. inject looks up each id in source
 * through the ButterKnife Finder and casts the view where the field type is narrower than View. It
 * attaches one debounced listener class, $1 through $15, to each clickable id, and each listener
 * forwards to one activity method. inject needs the layout already set, as onCreate does by
 * calling setContentView before ButterKnife.inject. reset drops the view references but leaves the
 * listeners on the views.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

/**
 * Typed on T so one injector serves FreedomBoardActivity and any subclass; the fields it writes
 * have package access, so this class must stay in the same package as the activity.
 */
public class FreedomBoardActivity$$ViewInjector<T extends FreedomBoardActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // findRequiredView fails with an error naming the quoted field or method when the id is
        // absent from source, so each label should match the binding it describes.
        final View containerView = finder.findRequiredView(source, R.id.drawing_container, "field 'mDrawingContainer'");
        target.drawingContainer = containerView;
        // castView checks the found view against the field's type, ViewGroup here, and reports the
        // same label if the types do not match.
        final ViewGroup boardGroup = finder.castView(finder.findRequiredView(source, R.id.drawing_board, "field 'mDrawingBoard'"), R.id.drawing_board, "field 'mDrawingBoard'");
        target.drawingBoard = boardGroup;
        final FreedomBoardView freedomBoardView = finder.castView(finder.findRequiredView(source, R.id.freedom_board_view, "field 'mBoardView'"), R.id.freedom_board_view, "field 'mBoardView'");
        target.boardView = freedomBoardView;
        final View promptView = finder.findRequiredView(source, R.id.vBeginPrompt, "field 'vBeginPrompt'");
        target.beginPrompt = promptView;
        final View buttonsView = finder.findRequiredView(source, R.id.vBoardButtons, "field 'boardButtons'");
        target.boardButtons = buttonsView;
        // A view that has both a field and a click handler is looked up once as a View: the cast
        // copy goes into the field and the uncast View gets the listener.
        final View addGoodsView = finder.findRequiredView(source, R.id.btnAddGoods, "field 'btnAddGoods' and method 'onAddGoodsClicked'");
        final Button addGoods = finder.castView(addGoodsView, R.id.btnAddGoods, "field 'btnAddGoods'");
        target.addGoodsButton = addGoods;
        // Each listener keeps target, so a click reaches the activity method called in that
        // listener class; for this button that method is showLoginDialog.
        addGoodsView.setOnClickListener(new FreedomBoardActivity$$ViewInjector$1(this, target));
        final View addDecorationView = finder.findRequiredView(source, R.id.btnAddDecoration, "field 'btnAddDecoration' and method 'onAddDecorationClicked'");
        final Button addDecoration = finder.castView(addDecorationView, R.id.btnAddDecoration, "field 'btnAddDecoration'");
        target.addDecorationButton = addDecoration;
        addDecorationView.setOnClickListener(new FreedomBoardActivity$$ViewInjector$2(this, target));
        final View tools = finder.findRequiredView(source, R.id.vTools, "field 'toolsView'");
        target.toolsView = tools;
        final View edit = finder.findRequiredView(source, R.id.vEdit, "field 'editView'");
        target.editView = edit;
        final View undo = finder.findRequiredView(source, R.id.vUndo, "field 'vUndo' and method 'onUndoClicked'");
        target.undoView = undo;
        // Undo and redo go through autoSaveDraft and isStateSaved, which call boardView.undo and
        // boardView.redo.
        undo.setOnClickListener(new FreedomBoardActivity$$ViewInjector$3(this, target));
        final View redo = finder.findRequiredView(source, R.id.vRedo, "field 'vRedo' and method 'onRedoClicked'");
        target.redoView = redo;
        redo.setOnClickListener(new FreedomBoardActivity$$ViewInjector$4(this, target));
        final View save = finder.findRequiredView(source, R.id.vSave, "field 'vSave' and method 'onSaveClicked'");
        target.saveView = save;
        save.setOnClickListener(new FreedomBoardActivity$$ViewInjector$5(this, target));
        final View newBoard = finder.findRequiredView(source, R.id.vNew, "field 'vNew' and method 'onNewClicked'");
        target.newView = newBoard;
        newBoard.setOnClickListener(new FreedomBoardActivity$$ViewInjector$6(this, target));
        final View newFolder = finder.findRequiredView(source, R.id.vNewFolder, "field 'vNewFolder' and method 'onFolderClicked'");
        target.newFolderView = newFolder;
        newFolder.setOnClickListener(new FreedomBoardActivity$$ViewInjector$7(this, target));
        final View options = finder.findRequiredView(source, R.id.vOptions, "field 'optionsView'");
        target.optionsView = options;
        final View remove = finder.findRequiredView(source, R.id.vRemove, "field 'vRemove' and method 'onRemoveClicked'");
        target.removeView = remove;
        remove.setOnClickListener(new FreedomBoardActivity$$ViewInjector$8(this, target));
        final View flip = finder.findRequiredView(source, R.id.vFlip, "field 'vFlip' and method 'onFlipClicked'");
        target.flipView = flip;
        flip.setOnClickListener(new FreedomBoardActivity$$ViewInjector$9(this, target));
        final View clone = finder.findRequiredView(source, R.id.vClone, "field 'vClone' and method 'onCloneClicked'");
        target.cloneView = clone;
        clone.setOnClickListener(new FreedomBoardActivity$$ViewInjector$10(this, target));
        final View forward = finder.findRequiredView(source, R.id.vForward, "field 'vForward' and method 'onForwardClicked'");
        target.forwardView = forward;
        forward.setOnClickListener(new FreedomBoardActivity$$ViewInjector$11(this, target));
        final View back = finder.findRequiredView(source, R.id.vBack, "field 'vBack' and method 'onBackClicked'");
        target.backView = back;
        back.setOnClickListener(new FreedomBoardActivity$$ViewInjector$12(this, target));
        final View reset = finder.findRequiredView(source, R.id.vReset, "field 'vReset' and method 'onResetClicked'");
        target.resetView = reset;
        // Listener $13 calls the activity's own reset() for the selected item, not the reset(T)
        // defined below.
        reset.setOnClickListener(new FreedomBoardActivity$$ViewInjector$13(this, target));
        ((View)finder.findRequiredView(source, R.id.btnReplace, "method 'onReplaceClicked'")).setOnClickListener(new FreedomBoardActivity$$ViewInjector$14(this, target));
        ((View)finder.findRequiredView(source, R.id.btn_done, "method 'onDoneClicked'")).setOnClickListener(new FreedomBoardActivity$$ViewInjector$15(this, target));
    }

    /**
     * Nulls each field set in inject so the injector no longer holds view references. btnReplace
     * and btn_done have no fields, and no listener is removed here.
     */
    public void reset(final T t) {
        t.drawingContainer = null;
        t.drawingBoard = null;
        t.boardView = null;
        t.beginPrompt = null;
        t.boardButtons = null;
        t.addGoodsButton = null;
        t.addDecorationButton = null;
        t.toolsView = null;
        t.editView = null;
        t.undoView = null;
        t.redoView = null;
        t.saveView = null;
        t.newView = null;
        t.newFolderView = null;
        t.optionsView = null;
        t.removeView = null;
        t.flipView = null;
        t.cloneView = null;
        t.forwardView = null;
        t.backView = null;
        t.resetView = null;
    }
}
