/*
 * Touch handler for the clear icon: a down on the icon marks the event cancelled, empties the
 * field's text and reports the event as consumed.
 */
package com.tordelix.collocation.widget;

import android.view.MotionEvent;
import android.widget.TextView;

class ClearableEditTextClearTouchListener extends ClearableEditText.RightDrawableOnTouchListener {
    final ClearableEditText editText;

    ClearableEditTextClearTouchListener(ClearableEditText editText, TextView textView) {
        super(textView);
        this.editText = editText;
    }

    @Override
    public boolean onDrawableTouched(final MotionEvent event) {

        event.setAction(MotionEvent.ACTION_CANCEL);
        editText.getText().clear();
        return true;
    }
}
