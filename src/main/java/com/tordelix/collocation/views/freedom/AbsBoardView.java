/*
 * Keeps an undo/redo history of board snapshots for a FrameLayout drawing board, and leaves
 * drawing and snapshot-taking to subclasses. Edits reach the history through syncBoardState,
 * recordState or applyState. Each of these compares the live snapshot from getDrawingBoardState
 * with the current history entry and pushes only when they differ. undo, redo and
 * redrawCurrentState read or move the history cursor, pass the chosen snapshot to drawBoardState
 * and notify the optional listener. After each layout pass the stored snapshots are rescaled to
 * the view's size, and the history is carried through saved instance state.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Goods;

import java.util.List;

public abstract class AbsBoardView extends FrameLayout {

    private BoardStateHistory history = new BoardStateHistory();

    /**
     * Every constructor registers the layout listener, so stored snapshots follow the view's size
     * from the first layout on.
     */
    public AbsBoardView(Context context) {
        super(context);
        addLayoutListener();
    }

    public AbsBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLayoutListener();
    }

    public AbsBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addLayoutListener();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState here. The restored history,
        // cursor included, replaces the one created with the view.
        final BoardSavedState savedState = (BoardSavedState) state;
        history = savedState.history;
        super.onRestoreInstanceState(savedState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BoardSavedState(superState, history);
    }

    protected void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass, not only on size changes; rescaleStates skips
                // snapshots that already match the view's size.
                rescaleStates();
            }
        });
    }

    /**
     * Walks both child arrays by index. A different length, a null on only one side, or a pair
     * failing matches counts as a change, while two nulls at the same index count as equal.
     * Callers seed an empty history first, so a current entry exists to compare with.
     */
    private boolean hasStateChanged() {
        BoardState recordedState = history.getCurrent();
        BoardState newState = getDrawingBoardState();
        boolean hasChanged = false;

        BoardState.ChildState[] recordedStates = recordedState.getChildren();
        BoardState.ChildState[] newStates = newState.getChildren();

        if (recordedStates.length != newStates.length) {
            hasChanged = true;
        } else {
            for (int i = 0; i < recordedStates.length; i++) {
                BoardState.ChildState rChildState = recordedStates[i];
                BoardState.ChildState nChildState = newStates[i];

                if (rChildState == null && nChildState == null) {
                    continue;
                }

                if (rChildState != null && nChildState != null) {
                    if (!rChildState.matches(nChildState)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        return hasChanged;
    }

    public abstract int getChildIndexAt(int position);

    public abstract void invalidateBoard();

    public abstract Bitmap captureBitmap();

    public abstract void setGoodsAt(int position, Goods goods);

    public void redrawCurrentState() {
        BoardState current = history.getCurrent();
        if (current != null) {
            drawBoardState(current);

            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
    }

    /**
     * Seeding an empty history with the empty-board snapshot gives the first edit a base to diff
     * against and to undo back to. The diff uses the live drawing while the argument is what gets
     * pushed, which is why applyState draws the state before calling here.
     */
    public void recordState(BoardState boardState) {
        if (history.isEmpty()) {
            history.resetWith(getEmptyBoardState());
        }
        if (hasStateChanged()) {
            history.push(boardState);
        }
    }

    public void applyState(BoardState state, boolean isUndoOrNewBoard) {
        if (isUndoOrNewBoard) {
            clearStates();
        }
        // Drawing first makes getDrawingBoardState reflect the new state when recordState diffs
        // it. After clearStates, a non-empty state lands as a second entry above the empty board.
        drawBoardState(state);
        recordState(state);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * 如果有差异，则记录一个新的状态
     */
    public void syncBoardState() {
        if (history.isEmpty()) {
            history.resetWith(getEmptyBoardState());
        }

        if (hasStateChanged()) {
            BoardState boardState = getDrawingBoardState();

            history.push(boardState);
        }
    }

    public void undo() {
        // history.undo moves the cursor back with no bounds check. Before the first entry
        // getCurrent returns null and that null is passed to drawBoardState; canUndo tells whether
        // a step back exists.
        BoardState state = history.undo();

        drawBoardState(state);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public void redo() {
        BoardState state = history.redo();

        drawBoardState(state);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public boolean hasBoardContent() {
        BoardState boardState = getBoardState();
        return boardState != null && !boardState.isEmpty();
    }

    public BoardState getBoardState() {
        return history.getCurrent();
    }

    protected abstract void drawBoardState(BoardState boardState);

    /**
     * 空画板的状态
     */
    public abstract BoardState getEmptyBoardState();

    /**
     * 获取当前画板的状态
     */
    public abstract BoardState getDrawingBoardState();

    protected void clearStates() {
        history.clear();
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo();
    }

    // 返回画板是否就绪
    public abstract boolean isReady();

    public abstract void setDecorationAt(int position, Decoration decoration);

    /**
     * 清空历史，并重新记录当前画板的状态
     */
    public void resetBoard() {
        // After clearing, syncBoardState seeds the empty-board snapshot and then pushes the live
        // drawing if it differs. A board with content therefore ends with two entries, and undo
        // can return it to blank.
        history.clear();
        syncBoardState();

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    protected FreedomBoardView.OnStateChangedListener stateListener;

    public void setOnStateChangedListener(FreedomBoardView.OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public abstract Rect getChildBounds(int position);

    /**
     * Example: a snapshot recorded at 1080x1920 in a view now 540x960 is replaced by its scaleTo
     * copy at ratio 0.5. Snapshots that already match are left alone, and the current one is
     * redrawn only if some entry was replaced.
     */
    public void rescaleStates() {
        int boardViewWidth = getWidth();
        int boardViewHeight = getHeight();

        List<BoardState> boardStates = history.getStates();
        boolean needUpdate = false;

        for (int i = 0; i < boardStates.size(); i ++) {
            BoardState boardState = boardStates.get(i);
            if (boardState.getWidth() != boardViewWidth || boardState.getHeight() != boardViewHeight) {
                BoardState newBoardState = boardState.scaleTo(boardViewWidth, boardViewHeight);
                history.setStateAt(i, newBoardState);
                needUpdate = true;
            }
        }

        if (needUpdate) {
            drawBoardState(history.getCurrent());
        }
    }

    /**
     * The Parcel constructor reads the history right after the superclass fields, in the same
     * order writeToParcel writes them.
     */
    private static class BoardSavedState extends BaseSavedState {

        private BoardStateHistory history;

        public static final Creator<BoardSavedState> CREATOR = new BoardSavedStateCreator();

        public BoardSavedState(Parcelable superState, BoardStateHistory history) {
            super(superState);
            this.history = history;
        }

        public BoardSavedState(Parcel source) {
            super(source);
            history = new BoardStateHistory(source);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            history.writeToParcel(out, flags);
        }

        private static final class BoardSavedStateCreator implements Creator<BoardSavedState> {

            @Override
            public BoardSavedState createFromParcel(Parcel source) {
                return createState(source);
            }

            @Override
            public BoardSavedState[] newArray(int size) {
                return createStateArray(size);
            }

            public BoardSavedState createState(Parcel in) {
                return new BoardSavedState(in);
            }

            public BoardSavedState[] createStateArray(int size) {
                return new BoardSavedState[size];
            }
        }

    }

}
