/*
 * Linear layout that acts as one checkable item and copies its checked state onto every Checkable
 * view nested inside it. After inflation it walks its whole child tree once and stores those
 * views. setChecked pushes the same value to each of them, while toggle flips each one separately.
 * Children added after inflation are not collected.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckedLinearLayout extends LinearLayout implements Checkable {
    public CheckedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState(attrs);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(attrs);
    }

    public CheckedLinearLayout(Context context, int defStyleAttr) {
        super(context);
        initState(null);
    }

    private boolean checked;
    private List<Checkable> checkables;

    private void initState(AttributeSet attrs) {
        checked = false;
        checkables = new ArrayList<>(5);
    }

    /**
     * Depth-first: a view that is both Checkable and a ViewGroup is added, and its descendants are
     * still searched.
     */
    private void collectCheckables(View child) {
        // check self
        if (child instanceof Checkable) {
            checkables.add((Checkable) child);
        }
        // check child
        if (child instanceof ViewGroup) {
            ViewGroup childGroup = (ViewGroup) child;
            for(int i = 0, n = childGroup.getChildCount(); i < n; i++) {
                View childChild = childGroup.getChildAt(i);
                collectCheckables(childChild);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Runs once after XML inflation. A layout built in code without inflation keeps an empty list,
     * so its children never follow the checked state.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            collectCheckables(child);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        for(Checkable checkable : checkables) {
            checkable.setChecked(checked);
        }
    }

    /**
     * Each child toggles its own state, so a child whose state differs from this layout's stays
     * out of step after the toggle. setChecked brings them back in line.
     */
    @Override
    public void toggle() {
        this.checked = !this.checked;

        for(Checkable checkable : checkables) {
            checkable.toggle();
        }
    }
}
