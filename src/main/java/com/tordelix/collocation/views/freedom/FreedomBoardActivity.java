/*
 * Hosts a free-form board editor: a square FreedomBoardView sits inside a drawingBoard frame, and
 * the injector routes tool clicks to boardView operations. onCreate injects the views and sizes
 * the board from screen metrics. On every global layout it then resizes the board from the
 * container's real size and redraws the saved state after a restore. The add goods, add decoration
 * and replace actions hand the current BoardState to another activity, and onActivityResult scales
 * the returned state to the board's size and applies it. refreshButtons sets tool visibility and
 * enabled states at create time, on each board state change and on the done click.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Draft;
import com.tordelix.app.util.TemplateUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.goods.AddDecorationActivity;
import com.tordelix.collocation.views.goods.AddGoodsActivity;
import com.tordelix.collocation.R;

public class FreedomBoardActivity extends AbsBoardActivity {
    /**
     * Outer container; in the layout listener its real size, less padding, sets the side of the
     * square board.
     */
    View drawingContainer;
    ViewGroup drawingBoard;
    /**
     * Drawing surface that holds the BoardState and the undo, redo and selection operations the
     * tool clicks call.
     */
    FreedomBoardView boardView;
    /**
     * Visible only while isBoardEmpty is true; refreshButtons sets it.
     */
    View beginPrompt;
    View boardButtons;
    Button addGoodsButton;
    Button addDecorationButton;
    // tools
    View toolsView;
    /**
     * Shown while boardView is not ready; optionsView shows in the opposite case.
     */
    View editView;
    View undoView;
    View redoView;
    View saveView;
    View newView;
    View newFolderView;
    View optionsView;
    View removeView;
    View flipView;
    View cloneView;
    View forwardView;
    View backView;
    View resetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before ButterKnife.inject, because the injector looks the views
        // up in the activity's content.
        setContentView(R.layout.activity_freedom_board);
        ButterKnife.inject(this);

        // When extra.title is absent or empty, the current title stays unchanged.
        String title = getIntent().getStringExtra("extra.title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0157), R.drawable.bg_titlebar_button);

        // Sets the first tool states before any board change can be reported.
        refreshButtons();

        // resize board bounds
        adjustBoardSize();

        // Posting defers adding the listener until after the current pass. The listener stays
        // attached, so its size check runs on every later layout.
        drawingContainer.post(new Runnable() {
            @Override
            public void run() {
                drawingContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 10dp side padding and 33dp bottom padding in pixels, the same values
                        // adjustBoardSize uses; at density 3 they come to 30 and 99.
                        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());

                        // Bottom padding is subtracted twice from the height. Example at density
                        // 3: a 1080x1400 container gives w=1080-60=1020 and h=1400-198=1202, so
                        // size=1020.
                        int w = drawingContainer.getWidth() - padding * 2;
                        int h = drawingContainer.getHeight() - paddingBottom * 2;
                        int size = Math.min(w, h);

                        ViewGroup.LayoutParams lp;
                        lp = drawingBoard.getLayoutParams();

                        // Layout params change only when the size differs. setLayoutParams
                        // requests another layout, and that pass finds equal sizes and takes the
                        // else branch, which keeps this listener from resizing in a loop.
                        if (lp.width != size || lp.height != size) {
                            lp.width = size;
                            lp.height = size;
                            drawingBoard.setLayoutParams(lp);

                            // board_padding is removed on both sides, so boardView is a square of
                            // side size minus twice board_padding inside drawingBoard.
                            int padding2 = getResources().getDimensionPixelSize(R.dimen.board_padding);

                            lp = boardView.getLayoutParams();
                            lp.width = size - padding2 * 2;
                            lp.height = size - padding2 * 2;
                            boardView.setLayoutParams(lp);
                            // Posted so the redraw and rescale run after boardView takes its new
                            // size. redrawCurrentState runs only when the activity was restored
                            // from savedInstanceState.
                            boardView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (savedInstanceState != null) {
                                        boardView.redrawCurrentState();
                                    }
                                    boardView.rescaleStates();
                                }
                            });
                        } else {
                            // When the size is unchanged, a restored activity whose current state
                            // has content while the drawing state is empty gets a redraw. With a
                            // null savedInstanceState this is skipped.
                            BoardState current = boardView.getBoardState();
                            BoardState empty = boardView.getDrawingBoardState();
                            if (current != null && !current.isEmpty() && empty.isEmpty() && savedInstanceState != null) {
                                boardView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        boardView.redrawCurrentState();
                                        boardView.rescaleStates();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // Registered after the first refreshButtons so that later state changes keep the tools in
        // step.
        bindBoardListener();

        // A launch with action.add_goods goes straight to the add goods screen through
        // showLoginDialog.
        if ("action.add_goods".equals(getIntent().getAction())) {
            showLoginDialog();
        }
    }

    /**
     * Opens AddDecorationActivity with the current state and add position -1 under request code
     * 102, and onActivityResult applies the state it returns.
     */
    void promptResumeDraft() {
        Intent intent = new Intent(this, AddDecorationActivity.class);
        intent.putExtra("extra.board_state", boardView.getBoardState());
        intent.putExtra("extra.add_position", -1);
        startActivityForResult(intent, 102);
    }

    /**
     * syncBoardState runs before the state is read. A selected view that has a decoration opens
     * AddDecorationActivity; no selection or no decoration opens AddGoodsActivity. The create_from
     * and friend extras pass through from the launch intent, and the result comes back under code
     * 100.
     */
    void clearCachedPosts() {
        boardView.syncBoardState();
        FreedomImageView view = boardView.selectedView();
        Intent intent;
        if (view != null && view.getDecoration() != null) {
            intent = new Intent(this, AddDecorationActivity.class);
        } else {
            intent = new Intent(this, AddGoodsActivity.class);
        }
        intent.putExtra("extra.board_state", boardView.getBoardState());
        intent.putExtra("extra.add_position", boardView.hasStateChanged());
        intent.putExtra("extra.create_from", getIntent().getSerializableExtra("extra.create_from"));
        intent.putExtra("extra.friend", (Parcelable) getIntent().getParcelableExtra("extra.friend"));
        startActivityForResult(intent, 100);
    }

    /**
     * Invalidates the board, then recomputes the tool states to match it.
     */
    void isActive() {
        boardView.invalidateBoard();
        refreshButtons();
    }

    void autoSaveDraft() {
        boardView.undo();
    }

    void isStateSaved() {
        boardView.redo();
    }

    void saveBoard() {
        onSaveClicked();
    }

    void newBoard() {
        onDoneClicked();
    }

    /**
     * Starts the register flow and passes an OpenTemplateActivity intent along, under request code
     * 103. The check below does not handle 103, so its result goes only to the superclass.
     */
    void openLogin() {
        Intent intent = LoginActivity.createRegisterIntent(this, OpenTemplateActivity.createIntent(this, true));

        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100 and 102 come from the add and replace screens opened here, and 101 is treated
        // the same way. Any result other than RESULT_OK leaves the board unchanged.
        if (requestCode == 100 || requestCode == 101 || requestCode == 102) {
            if (resultCode == RESULT_OK) {
                // When the extra.board_state extra is missing, nothing is applied.
                BoardState state = data.getParcelableExtra("extra.board_state");
                if (state != null) {
                    int width = boardView.getWidth();
                    int height = boardView.getHeight();
                    // Before boardView is laid out its width and height read 0, so the layout
                    // params set during sizing are used instead. If either value is still 0, the
                    // state is applied unscaled.
                    if (width == 0 || height == 0) {
                        ViewGroup.LayoutParams lp = boardView.getLayoutParams();
                        width = lp.width;
                        height = lp.height;
                    }
                    if (width != 0 && height != 0) {
                        boardView.applyState(state.scaleTo(width, height), true);
                    } else {
                        boardView.applyState(state, true);
                    }
                    // The returned extra.add_position marks the item to edit, and defaults to -1
                    // when absent.
                    int position = data.getIntExtra("extra.add_position", -1);
                    boardView.setEditingAt(position, true);
                }
            }
        }
        // super runs for every request code, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void remove() {
        boardView.animateRemove();
    }

    void flip() {
        boardView.flipSelected();
    }

    void cloneBoard() {
        boardView.duplicateSelected();
    }

    void forward() {
        boardView.moveSelectedForward();
    }

    void back() {
        boardView.moveSelectedBackward();
    }

    /**
     * Bound to vReset; it acts on the selected item and is separate from the injector's reset(T),
     * which clears the view fields.
     */
    void reset() {
        boardView.snapSelectedAngle();
    }

    /**
     * Uses the same sizing rule as onActivityResult: converts the draft with TemplateUtils, scales
     * it to the measured or laid-out board size, and applies it, but sets no editing position.
     */
    @Override
    protected void onDraftLoaded(Draft draft) {
        BoardState state = TemplateUtils.toBoardState(draft);
        int width = boardView.getWidth();
        int height = boardView.getHeight();
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams lp = boardView.getLayoutParams();
            width = lp.width;
            height = lp.height;
        }
        if (width != 0 && height != 0) {
            boardView.applyState(state.scaleTo(width, height), true);
        } else {
            boardView.applyState(state, true);
        }
    }

    /**
     * Estimates the square board size from screen metrics before any layout, so the board starts
     * near its final size; the global layout listener in onCreate then corrects it from the
     * container's real size.
     */
    private void adjustBoardSize() {
        // resize board bounds
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Unspecified specs let toolsView report its natural height, because it has not been laid
        // out yet during onCreate.
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        toolsView.measure(wSpec, hSpec);

        int toolsH = toolsView.getMeasuredHeight();

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int maxW = dm.widthPixels - padding * 2;

        // Example at density 3: a 1080x1920 screen with a 72px status bar, a 144px ab_bar_height
        // and 300px of tools gives maxH=1920-72-144-300-198=1206 and maxW=1080-60=1020, so
        // size=1020.
        int maxH = dm.heightPixels - Utils.getStatusBarHeight(getApplicationContext()) - getResources().getDimensionPixelSize(R.dimen.ab_bar_height)
                - toolsH - paddingBottom * 2;
        int size = Math.min(maxW, maxH);

        ViewGroup.LayoutParams lp = drawingBoard.getLayoutParams();

        // Params are set only when the size differs, which avoids an extra layout request.
        if (lp.width != size || lp.height != size) {

            lp.width = size;
            lp.height = size;
            drawingBoard.setLayoutParams(lp);

            int padding2 = getResources().getDimensionPixelSize(R.dimen.board_padding);

            lp = boardView.getLayoutParams();
            lp.width = size - padding2 * 2;
            lp.height = size - padding2 * 2;
            boardView.setLayoutParams(lp);
        }
    }

    /**
     * Every reported state change recomputes the tool states; onItemSelected does nothing here.
     */
    private void bindBoardListener() {
        boardView.setOnStateChangedListener(new FreedomBoardView.OnStateChangedListener() {
            @Override
            public void onStateChanged() {
                refreshButtons();
            }

            @Override
            public void onItemSelected(int pos) {

            }
        });
    }


    /**
     * isReady switches between two modes. When it is true, boardButtons and optionsView show while
     * the add goods, add decoration and edit views hide; when it is false, the reverse applies.
     * Each enabled flag is read from boardView at call time, so this method must run again after
     * the board changes.
     */
    final void refreshButtons() {
        // beginPrompt follows isBoardEmpty alone, whatever isReady returns.
        beginPrompt.setVisibility(isBoardEmpty() ? View.VISIBLE : View.GONE);

        boardButtons.setVisibility(boardView.isReady() ? View.VISIBLE : View.GONE);
        addGoodsButton.setVisibility(boardView.isReady() ? View.GONE : View.VISIBLE);
        addDecorationButton.setVisibility(boardView.isReady() ? View.GONE : View.VISIBLE);

        editView.setVisibility(boardView.isReady() ? View.GONE : View.VISIBLE);
        undoView.setEnabled(boardView.canUndo());
        redoView.setEnabled(boardView.canRedo());
        saveView.setEnabled(boardView.hasBoardContent());

        optionsView.setVisibility(boardView.isReady() ? View.VISIBLE : View.GONE);
        removeView.setEnabled(boardView.canEdit());
        flipView.setEnabled(boardView.canFlip());
        cloneView.setEnabled(boardView.canScale());
        forwardView.setEnabled(boardView.canMoveForward());
        backView.setEnabled(boardView.hasSelection());
        resetView.setEnabled(boardView.isSelectionActive());
    }

    @Override
    protected AbsBoardView getBoardView() {
        return boardView;
    }

    @Override
    protected Bitmap getBoardBitmap() {
        return boardView.captureBitmap();
    }

    @Override
    protected BoardState getBoardState2() {
        return boardView.getBoardState();
    }

    @Override
    protected String getTemplateId2() {
        return null;
    }

    /**
     * Opens AddGoodsActivity with the current state and add position -1, passing create_from and
     * friend through from the launch intent; the result comes back under request code 100.
     */
    void showLoginDialog() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("extra.board_state", boardView.getBoardState());
        intent.putExtra("extra.add_position", -1);
        intent.putExtra("extra.create_from", getIntent().getSerializableExtra("extra.create_from"));
        intent.putExtra("extra.friend", (Parcelable) getIntent().getParcelableExtra("extra.friend"));
        startActivityForResult(intent, 100);
    }
}
