/*
 * Button that shifts its drawing so the text, plus a left drawable when there is one, sits
 * centered as one block across the button's width. onDraw measures the text, adds the drawable's
 * intrinsic width and the drawable padding, then moves the canvas right by half the leftover space
 * before normal Button drawing.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CenterDrawableButton extends Button {
    public CenterDrawableButton(Context context) {
        super(context);
    }

    public CenterDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: width 200, text 80, icon 24 and padding 8 give a body of 112 and a
                // shift of 44 pixels to the right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else if (drawables[2] == null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
