/*
 * Undo and redo list of masks, capped at a capacity that defaults to 5. push drops any redo
 * entries, appends the mask and evicts the oldest entry once the cap is exceeded. undo and redo
 * move an index and return the entry there, or null if the index has left the list, so callers
 * should check canUndo or canRedo first. The index stays -1 until the first push or reset.
 */
package com.tordelix.collocation.views.add;

import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;

public class MaskHistory {

    public MaskHistory() {
        this(5);
    }

    public MaskHistory(int capacity) {
        this.capacity = capacity;
    }

    private int capacity;

    private List<Mat> history = new LinkedList<>();

    private int index = - 1;

    public void discardRedo() {
        while (history.size() > index + 1) {
            history.remove(index + 1);
        }
    }

    public void reset(Mat mask) {
        history.clear();
        history.add(mask);
        index = 0;
    }

    public Mat current() {
        return index >= 0 && index < history.size() ? history.get(index): null;
    }

    public void push(Mat mask) {
        discardRedo();

        history.add(mask);
        index = history.size() - 1;

        // With capacity 5, a sixth push removes entry 0 and moves index from 5 to 4, so it still
        // points at the new mask.
        if (history.size() > capacity) {
            history.remove(0);
            index --;
        }
    }

    public boolean canUndo() {
        return history.size() > 1 && index > 0;
    }

    public boolean canRedo() {
        return history.size() > 1 && index < history.size() - 1;
    }

    public Mat undo() {
        index --;
        return current();
    }

    public Mat redo() {
        index ++;
        return current();
    }
}
