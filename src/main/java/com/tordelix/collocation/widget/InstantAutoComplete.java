/*
 * Auto-complete field that treats any text, even empty, as enough to filter, and opens its
 * suggestion dropdown as soon as it gains focus.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class InstantAutoComplete extends AutoCompleteTextView {

    /**
     * Held only so getThreshold returns what was set; filtering ignores it because enoughToFilter
     * always returns true.
     */
    private int threshold;

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect
            previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filters on the current text before showing the dropdown so the list matches what is
            // typed.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative values are clamped to 0.
        this.threshold = (threshold < 0) ? 0 : threshold;
    }
}
