/*
 * Lays out one photo view per template child at that child's bounding box and lets the user drag a
 * photo onto another slot to swap the two. A drag begins when a child view calls onOutSide. From
 * then on onInterceptTouchEvent claims the gesture, and move events reposition a translucent
 * floating image and set each child's highlight state. The up or cancel event then either swaps
 * the photos or snaps the source back. Dragging relies on setTemplate having created the child
 * views and the floating image.
 */
package com.tordelix.collocation.views.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class TemplateLayout extends AbsoluteLayout implements TemplateChildView.OnTemplateListener {

    private Template mTemplate;
    private TemplateChildView[] mTemplateChildViews;
    private ImageView mDragView;

    private AbsoluteLayout.LayoutParams mDragParams;
    private boolean mStartDrag;

    private TemplateChildView mSourceTemplateChildView;

    public TemplateLayout(Context context) {
        super(context);
        init(context);
    }

    public TemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TemplateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public void setPhoto(int pos, Bitmap bitmap) {
        if (mTemplateChildViews != null && pos >= 0 && pos < mTemplateChildViews.length) {
            mTemplateChildViews[pos].bindPhoto(bitmap);
        }
    }

    public void setTemplate(Template template) {
        // Removes all previous views, including the old floating image, so child indexes match the
        // new template's child order.
        mTemplate = template;
        removeAllViews();

        Context context = getContext();
        mTemplateChildViews = new TemplateChildView[mTemplate.getChildren().length];
        int frameWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
        );
        for (int i = 0; i < mTemplateChildViews.length; i++) {
            Template.TemplateChild child = mTemplate.getChildren()[i];
            TemplateChildView cv = new TemplateChildView(context, child);
            cv.setFrameWidth(frameWidth);
            cv.setOnTemplateListener(this);
            mTemplateChildViews[i] = cv;
            int width = child.getWidth();
            int height = child.getHeight();
            int[] co = child.getCoordinate();
            // Each child view is placed at its bounding box's top-left corner and sized to the
            // box, using the template's coordinates directly as pixels.
            addView(cv, new AbsoluteLayout.LayoutParams(width, height, co[0], co[1]));
        }

        // The floating image is added last so it draws above every child view. It stays hidden
        // until the first move event of a drag.
        mDragView = new ImageView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mDragView.setAlpha(0.7f);
        mDragView.setVisibility(GONE);
        final int width = 300, height = 500;
        mDragParams = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
        addView(mDragView, mDragParams);
    }

    // drag
    private void startDrag() {
        Bitmap bm = mSourceTemplateChildView.getPhoto();
        mDragView.setImageBitmap(bm);
    }

    /**
     * Centers the floating image on the touch point, then shifts it up and left by a further 10dp.
     * At density 2 with the 300 by 500 size, a touch at (400, 600) places it at (230, 330).
     */
    private void drag(int x, int y) {
        int d = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()
        );
        mDragParams.x = x - mDragParams.width / 2 - d;
        mDragParams.y = y - mDragParams.height / 2 - d;
        mDragView.setLayoutParams(mDragParams);

        if (mDragView.getVisibility() != VISIBLE) {
            mDragView.setVisibility(VISIBLE);
        }

        // The source slot shows MOVE while the finger is over it and TOUCH_OUTSIDE once it leaves.
        // Other slots show TOUCH_INSIDE when under the finger and NORMAL otherwise.
        for (int i = mTemplateChildViews.length - 1; i >= 0; --i) {
            TemplateChildView view = mTemplateChildViews[i];
            if (isInside(x, y, view)) {
                if (view == mSourceTemplateChildView) {
                    view.setState(TemplateChildView.State.MOVE);
                } else
                    view.setState(TemplateChildView.State.TOUCH_INSIDE);
            } else {
                if (view == mSourceTemplateChildView) {
                    view.setState(TemplateChildView.State.TOUCH_OUTSIDE);
                } else
                    view.setState(TemplateChildView.State.NORMAL);
            }
        }
    }

    private void stopDrag(int x, int y) {
        mDragView.setVisibility(GONE);

        mStartDrag = false;

        TemplateChildView targetView = null;
        // Every slot is reset to NORMAL. Because the loop runs backwards and overwrites
        // targetView, the lowest-indexed slot under the finger wins where slots overlap.
        for (int i = mTemplateChildViews.length - 1; i >= 0; --i) {
            TemplateChildView view = mTemplateChildViews[i];
            view.setState(TemplateChildView.State.NORMAL);
            if (view != mSourceTemplateChildView) {
                if (isInside(x, y, view))
                    targetView = view;
            }
        }
        if (targetView != null) {
            Bitmap dst = mSourceTemplateChildView.getPhoto();
            Bitmap src = targetView.getPhoto();
            targetView.bindPhoto(dst);
            mSourceTemplateChildView.bindPhoto(src);
        } else {
            // When the finger ends over no other slot, the source slot snaps back instead of
            // swapping.
            mSourceTemplateChildView.snap();
        }
    }

    /**
     * Bounds are strict, so a point exactly on a slot's edge counts as outside.
     */
    private boolean isInside(int x, int y, TemplateChildView view) {
        AbsoluteLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        return x > params.x && x < params.x + params.width &&
                y > params.y && y < params.y + params.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStartDrag) {
                    mStartDrag = false;

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    stopDrag(x, y);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartDrag) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    drag(x, y);
                }
                break;
        }
        // Consuming every event, including down, keeps the rest of the gesture coming to this
        // layout.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag has started, events are taken from the children so that move and up reach
        // onTouchEvent.
        if (mStartDrag) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The source is recorded before startDrag reads its photo.
     */
    @Override
    public void onOutSide(TemplateChildView view) {
        mStartDrag = true;
        mSourceTemplateChildView = view;
        startDrag();
    }
}
