package com.tordelix.collocation;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Turns a poster text into a SpannableString drawn in the given colour, ready for more spans.
 */
public class TextHandler {

    private final int color;

    public TextHandler(Context context, int color) {
        this.color = color;
    }

    public SpannableString format(String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }
}
