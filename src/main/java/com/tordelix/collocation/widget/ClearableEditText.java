/*
 * Edit text that shows a clear icon on its right side while it has focus and holds text, and
 * empties itself when that icon is tapped. The icon comes from the first ClearableEditText
 * styleable attribute, or a default drawable when that is unset. A touch listener built on the
 * nested right-drawable listener does the clearing. A text watcher adds or removes the icon as
 * text appears or vanishes, and onFocusChanged adds it on focus and removes it on blur. Each
 * change keeps the left, top and bottom compound drawables.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordelix.collocation.R;

public class ClearableEditText extends EditText {

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        // Index 0 is the first entry of the styleable; when it is unset, the default clear
        // drawable is used. The array is recycled right after reading.
        clearIconId = array.getResourceId(0, R.drawable.edit_clear_drawable);
        array.recycle();
        initListeners();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        clearIconId = array.getResourceId(0, R.drawable.edit_clear_drawable);
        array.recycle();
        initListeners();
    }

    /**
     * Construction in code reads no attributes, so clearIconId keeps the field's default drawable.
     */
    public ClearableEditText(Context context) {
        super(context);
        initListeners();
    }

    /**
     * setOnTouchListener holds one listener, so a caller's own setOnTouchListener later would
     * replace this one and stop the clearing.
     */
    private void initListeners() {
        /*
         * listen for touch-event on clear drawable, clear up text when touched
         */
        this.setOnTouchListener(new ClearableEditTextClearTouchListener(this, this));

        /*
         * listen for text changed to change add/remove clear icon
         */
        this.addTextChangedListener(new ClearableEditTextClearIconWatcher(this));
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction,
            final Rect previouslyFocusedRect) {

        final Drawable[] drawables = getCompoundDrawables();

        // Focus with empty text shows no icon; the watcher adds it once the first character is
        // typed.
        if (focused) {
            if (getText().length() > 0) {
                final Drawable clearDrawable = getResources().getDrawable(clearIconId);
                setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable,
                        drawables[3]);
            }
        } else {
            // Losing focus always drops the right drawable, whatever it held.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * abstract OnTouchListener, touch event on TextView.compoundDrawable handle on user
     * defined #onDrawableTouched method. Only effect on right side now.
     * 
     * @see android.view.View.OnTouchListener
     */
    public static abstract class RightDrawableOnTouchListener implements OnTouchListener {

        /**
         * Extra pixels of tolerance around the icon's hit area on each side, fixed at 10 and not
         * scaled by screen density.
         */
        private int touchSlop = 10;
        private final TextView textView;

        public RightDrawableOnTouchListener(final TextView textView) {

            this.textView = textView;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {

            // Only the down event is tested. Every other action returns false and goes on to the
            // view's normal touch handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final Drawable[] drawables = textView.getCompoundDrawables();

                // The hit test uses the view's width and paddings, taking only the icon's width
                // from its bounds, so it assumes the icon sits at the right edge inside the right
                // padding.
                if (drawables.length == 4 && drawables[2] != null) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    final Rect bounds = drawables[2].getBounds();
                    // Horizontal range runs from the icon width plus slop left of the right edge
                    // to the right padding edge plus slop. Example: width 300, icon 40, padding 16
                    // gives x from 250 to 294.
                    if (x >= v.getWidth() - bounds.width() - touchSlop
                            && x <= v.getWidth() - v.getPaddingRight() + touchSlop
                            && y >= v.getPaddingTop() - touchSlop
                            && y <= ((v.getHeight() - v.getPaddingBottom()) + touchSlop)) {
                        // The subclass's result decides whether the down event is consumed; true
                        // keeps the text field from handling it.
                        return onDrawableTouched(event);
                    }

                }
            }

            return false;
        }

        public abstract boolean onDrawableTouched(MotionEvent event);
    }

    /**
     * Package-private so the text watcher can read it and draw the same icon; the styled
     * constructors overwrite this default.
     */
    int clearIconId = R.drawable.edit_clear_drawable;
}
