/*
 * Text watcher that adds or removes the clear icon on the right of a ClearableEditText as its text
 * moves between empty and non-empty. Only afterTextChanged acts: it compares the new length with
 * the last one seen, and it changes drawables only while the field is focused.
 */
package com.tordelix.collocation.widget;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ClearableEditTextClearIconWatcher implements TextWatcher {
    final ClearableEditText editText;
    private int lastLength = 0;

    ClearableEditTextClearIconWatcher(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

        if (editText.isFocused()) {

            final Drawable[] drawables = editText.getCompoundDrawables();

            if (s.length() > 0) {
                // Only the change from empty to non-empty sets the icon, so typing more characters
                // does not recreate the drawable.
                if (lastLength == 0) {
                    // With an error message showing, the right drawable is first reset to null
                    // before the clear icon is set.
                    if (!TextUtils.isEmpty(editText.getError())) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                                null, drawables[3]);
                    }

                    final Drawable clearDrawable = editText.getResources().getDrawable(editText.clearIconId);

                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            clearDrawable, drawables[3]);
                }
            } else if (lastLength > 0) {
                editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null,
                        drawables[3]);

            }

        }

        // Recorded even when unfocused, so a later change while focused compares against the real
        // previous length.
        lastLength = s.length();
    }
}
