/*
 * Keeps a bounded list of board snapshots with a cursor on the current one, giving linear
 * undo/redo. push drops everything after the cursor, appends, and evicts the oldest entry once
 * capacity is exceeded. A cursor of -1 marks an empty history.
 */
package com.tordelix.collocation.views.freedom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

/**
 * 画板的历史状态，用于undo/redo
 */
public class BoardStateHistory implements Parcelable {

    private List<BoardState> states;

    private int cursor;

    private int capacity;

    public BoardStateHistory() {
        // By default at most 15 snapshots are kept.
        this(15);
    }

    public BoardStateHistory(int capacity) {
        states = new LinkedList<>();
        cursor = -1;
        this.capacity = capacity;
    }

    protected BoardStateHistory(Parcel in) {
        this.states = in.createTypedArrayList(BoardState.CREATOR);
        this.cursor = in.readInt();
        this.capacity = in.readInt();
    }

    public List<BoardState> getStates() {
        return states;
    }

    public void setStateAt(int position, BoardState boardState) {
        states.set(position, boardState);
    }

    public void resetWith(BoardState boardState) {
        states.clear();
        states.add(boardState);
        cursor = 0;
    }

    public void clear() {
        states.clear();
        cursor = -1;
    }

    /**
     * Example with capacity 15: with the cursor at 9 of 15 entries, entries 10 to 14 are dropped
     * and the new one becomes index 10. With 15 entries and the cursor at 14, the push makes 16,
     * index 0 is removed and the cursor returns to 14.
     */
    public void push(BoardState boardState) {
        discardRedoStates();
        states.add(boardState);
        cursor = states.size() - 1;

        if (states.size() > capacity) {
            states.remove(0);
            cursor --;
        }
    }

    public void discardRedoStates() {
        while (states.size() > (cursor + 1)) {
            states.remove(cursor + 1);
        }
    }

    public boolean isEmpty() {
        return states.size() == 0;
    }

    public boolean canUndo() {
        // Needs an earlier entry to step back to. undo and redo do no bounds check themselves, and
        // getCurrent returns null once the cursor leaves the list.
        return states.size() > 1 && cursor > 0;
    };

    public boolean canRedo() {
        return states.size() > 1 && cursor < states.size() - 1;
    }

    public BoardState undo() {
        cursor --;
        return getCurrent();
    }

    public BoardState redo() {
        cursor ++;
        return getCurrent();
    }

    public BoardState getCurrent() {
        return cursor >= 0 && cursor < states.size() ? states.get(cursor) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list, then the cursor, then the capacity, the same order the Parcel
        // constructor reads them.
        dest.writeTypedList(states);
        dest.writeInt(cursor);
        dest.writeInt(capacity);
    }

    private static final class BoardStateHistoryCreator implements Creator<BoardStateHistory> {

        @Override
        public BoardStateHistory createFromParcel(Parcel source) {
            return createHistory(source);
        }

        @Override
        public BoardStateHistory[] newArray(int size) {
            return createHistoryArray(size);
        }

        public BoardStateHistory createHistory(Parcel in) {
            return new BoardStateHistory(in);
        }

        public BoardStateHistory[] createHistoryArray(int size) {
            return new BoardStateHistory[size];
        }

    }

    public static final Creator<BoardStateHistory> CREATOR = new BoardStateHistoryCreator();
}
