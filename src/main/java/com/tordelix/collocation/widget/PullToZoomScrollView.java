/*
 * Turns a downward drag at the top of the scroll view into a taller header. The first qualifying
 * move records the touch y and the header's measured and layout heights. Later moves set the
 * header to the measured height plus the capped growth. Up, cancel or an upward move restore the
 * layout height and reset startY to -1. Scroll offsets are passed to the listener unchanged.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header (the first view inside its content) grows while the user pulls down at
 * the top, by half the pull distance and by at most zoomMaxHeight - zoomHeight, and springs back
 * on release. Scroll changes go to the OnScrollViewChangedListener.
 */
public class PullToZoomScrollView extends ScrollView {

    private int zoomHeight;
    private int zoomMaxHeight;
    private OnScrollViewChangedListener listener;

    private View header;
    private int headerHeight;
    /**
     * The header's layout-params height, which may be a constant such as wrap content rather than
     * pixels; the header returns to it when the zoom ends.
     */
    private int headerLayoutHeight;
    /**
     * -1 means no zoom is in progress; otherwise this is the touch y the zoom started at.
     */
    private float startY = -1;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomHeight(int zoomHeight) {
        this.zoomHeight = zoomHeight;
    }

    public void setZoomMaxHeight(int zoomMaxHeight) {
        this.zoomMaxHeight = zoomMaxHeight;
    }

    public void setOnScrollListener(OnScrollViewChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A zoom starts only on a move while the view is scrolled to the very top and a
                // header is present.
                if (startY < 0) {
                    if (getScrollY() != 0 || !findHeader()) {
                        break;
                    }
                    startY = ev.getY();
                    headerHeight = header.getHeight();
                    headerLayoutHeight = header.getLayoutParams().height;
                }
                // Growth is half the finger travel. From startY 100 to y 300, extra is 100; with
                // zoomHeight 200 and zoomMaxHeight 350, the header grows by at most 150.
                int extra = (int) ((ev.getY() - startY) / 2);
                if (extra > 0) {
                    setHeaderHeight(headerHeight + Math.min(extra, zoomMaxHeight - zoomHeight));
                    // Consuming the move stops ScrollView from scrolling while the header grows.
                    return true;
                }
                // Moving above the start point ends the zoom, so a later move at the top starts
                // afresh from its own y.
                if (extra < 0) {
                    setHeaderHeight(headerLayoutHeight);
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startY >= 0) {
                    setHeaderHeight(headerLayoutHeight);
                    startY = -1;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean findHeader() {
        // The header is found once and cached; while the content has no child group holding a
        // child, no zoom starts.
        if (header == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            header = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return header != null;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    public interface OnScrollViewChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
