/*
 * Toggles the drawing cache over a whole view tree and hides or shows the soft keyboard through
 * the InputMethodManager system service.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Sets the flag on the view and all its descendants.
     */
    public static void setDrawingCacheEnabled(View view, boolean enabled) {
        view.setDrawingCacheEnabled(enabled);
        // Only a ViewGroup has children, so the recursion walks depth-first through every
        // descendant.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setDrawingCacheEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard of the window this view is attached to; flags 0 add no conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes an implicit request, which the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
