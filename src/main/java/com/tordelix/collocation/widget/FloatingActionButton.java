/*
 * Fades an image button in and out as a list scrolls. onListScrolled compares the list's current
 * position and the top offset of its first child with the values saved on the previous call:
 * moving forward hides the button and moving back shows it. Every visibility change goes through
 * setShown, which keeps the shown flag, the alpha and clickability in step. When the view has no
 * height yet, setShown waits for the first pre-draw pass before applying the change. After
 * inflation the button starts transparent and unclickable.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class FloatingActionButton extends ImageButton {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private boolean shown = false;

    private int lastTop;
    private int lastPosition;

    /**
     * Pixel distance the first child's top must move within the same position before visibility
     * flips; e.g. lastTop 100 and childTop 90 differ by 10, which is not above 12, so nothing
     * changes.
     */
    private int scrollThreshold = 12;
    /**
     * Positions at or below this value always hide the button; with the default 0, reaching the
     * top item hides it.
     */
    private int firstShowPosition;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getChildTop(ViewGroup child) {
        // A null or empty group counts as a top of 0, so callers need no separate empty case.
        if (child == null || child.getChildAt(0) == null) {
            return 0;
        } else {
            return child.getChildAt(0).getTop();
        }
    }

    /**
     * force skips both the unchanged-state check and the zero-height check, so the deferred
     * pre-draw call really applies the change.
     */
    final void setShown(final boolean shown, final boolean animate, boolean force) {
        if (this.shown != shown || force) {
            // The flag is stored before any deferral, so a repeated identical call while the view
            // is still unmeasured returns early and adds no second listener.
            this.shown = shown;
            // A height of 0 means no layout pass has run yet, so the change is held back until
            // just before the first draw.
            if (getHeight() == 0 && !force) {
                final ViewTreeObserver observer = getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            final ViewTreeObserver vto = getViewTreeObserver();
                            if (vto.isAlive()) {
                                // The listener removes itself so it fires only once.
                                vto.removeOnPreDrawListener(this);
                            }
                            setShown(shown, animate, true);
                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });
                    return;
                }
            }
            // Only alpha changes; the button keeps its place in the layout while hidden.
            final float v1 = shown ? 1f : 0f;
            if (animate) {
                ViewPropertyAnimator.animate(this).setInterpolator(interpolator)
                        .setDuration(200L)
                        .alpha(v1);
            } else {
                ViewHelper.setAlpha(this, v1);
            }
            // Clickability follows the state, so a transparent button does not take taps.
            setClickable(shown);
        }
    }

    private boolean isLastPosition(int position) {
        return position == lastPosition;
    }

    public void hide() {
        hideWithAnimation(true);
    }

    /**
     * Example: at the same position 3 with lastTop 40 and a new childTop of 20, the difference 20
     * exceeds 12 and lastTop is greater, so the button hides and lastTop becomes 20; an empty list
     * (count 0) changes nothing.
     */
    public void onListScrolled(ViewGroup child, int position, int first, int count) {
        if (count == 0) {
            return;
        }
        if (position <= firstShowPosition) {
            hideWithAnimation(true);
            return;
        }
        if (isLastPosition(position)) {
            int childTop = getChildTop(child);
            boolean needScrolled = (Math.abs(lastTop - childTop) > scrollThreshold);
            if (needScrolled) {
                if (lastTop > childTop) {
                    hide();
                } else {
                    show();
                }
            }
            lastTop = childTop;
        } else {
            // At a new position, direction alone decides, and the saved top is rebased on the new
            // first child so the next same-position comparison starts fresh.
            if (position > lastPosition) {
                hide();
            } else {
                show();
            }
            lastTop = getChildTop(child);
            lastPosition = position;
        }

    }

    public void showWithAnimation(boolean animate) {
        setShown(true, animate, false);
    }

    public void show() {
        showWithAnimation(true);
    }

    public void hideWithAnimation(boolean animate) {
        setShown(false, animate, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts fully transparent; clickability is turned off in a posted runnable, after the
        // current message has been handled.
        ViewHelper.setAlpha(this, 0f);
        post(new Runnable() {
            @Override
            public void run() {
                setClickable(false);
            }
        });
    }

    public void setFirstShowPosition(int firstShowPosition) {
        this.firstShowPosition = firstShowPosition;
    }
}
