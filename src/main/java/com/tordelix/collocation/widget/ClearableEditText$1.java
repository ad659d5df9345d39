package com.tordelix.collocation.widget;

import android.view.MotionEvent;
import android.widget.TextView;

class ClearableEditText$1 extends ClearableEditText.RightDrawableOnTouchListener {
    final ClearableEditText editText;

    ClearableEditText$1(ClearableEditText editText, TextView textView) {
        super(textView);
        this.editText = editText;
    }

    @Override
    public boolean onDrawableTouched(final MotionEvent event) {

        // The down event is rewritten to ACTION_CANCEL before the text is cleared, and returning
        // true consumes it.
        event.setAction(MotionEvent.ACTION_CANCEL);
        editText.getText().clear();
        return true;
    }
}
