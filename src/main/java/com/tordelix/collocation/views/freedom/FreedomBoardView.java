/*
 * Lets the user arrange images freely on a board by dragging, pinching, twisting and tapping. Each
 * image is a FreedomImageView placed by FrameLayout margins, and imageViews is kept in step with
 * the child list, so one index names both and later entries draw on top. Touches go from
 * onTouchEvent to a tap/scroll detector, a scale detector and a rotation detector. These act on
 * the view flagged as editing or, if there is none, on the view touched at finger-down. Editing
 * one view dims the others; a tap or the end of a touch clears editing, calls syncBoardState and
 * notifies stateListener. The layout can be saved to and rebuilt from a BoardState, and rendered
 * into a 1020-pixel square bitmap.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Goods;

import java.util.ArrayList;
import java.util.List;

public class FreedomBoardView extends AbsBoardView implements
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener,
        RotationGestureDetector.OnRotationGestureListener {

    /**
     * Images in drawing order: index i here is also child i of this layout, and a higher index
     * draws on top. Every add, remove and reorder below changes both lists at the same index.
     */
    List<FreedomImageView> imageViews;

    private GestureDetectorCompat gestureDetector;

    private ScaleGestureDetector scaleDetector;

    private RotationGestureDetector rotationDetector;
    /**
     * View found under the finger at ACTION_DOWN when nothing was selected; scroll and scale act
     * on it until ACTION_UP or ACTION_CANCEL clears it.
     */
    private FreedomImageView touchedView;

    /**
     * Wall-clock time of the last edge snap in onScroll; for 200 ms afterwards drags are ignored
     * so the view stays on the edge.
     */
    private long lastSnapTime;

    public FreedomBoardView(Context context) {
        super(context);
        addLayoutListener();
    }

    public FreedomBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLayoutListener();
    }

    public FreedomBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLayoutListener();
    }

    /**
     * Turns off editing on every view and restores full opacity on all of them, undoing
     * dimUnselected.
     */
    final void clearEditingState() {
        for (FreedomImageView view : imageViews) {
            if (view.isEditing())
                view.setEditing(false);
            view.setAlpha(1f);
        }
    }

    /**
     * Leaves the editing view opaque and fades every other view to 30% opacity; if none is
     * editing, all of them fade.
     */
    private void dimUnselected() {
        for (FreedomImageView view : imageViews) {
            if (view.isEditing()) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(0.3f);
            }
        }
    }

    /**
     * Appends the view to the list first and to the layout last, so its list index matches its
     * child index.
     */
    private void addImageView(FreedomImageView view) {
        imageViews.add(view);
        Bitmap bitmap = view.getBitmap();

        // Sizes come from the board's layout params rather than its measured size, so those params
        // must hold pixel values.
        ViewGroup.LayoutParams l = getLayoutParams();
        int w, h;
        w = l.width;
        h = l.height;
        int maxWidth = w * 2 / 3;
        int maxHeight = h * 2 / 3;

        // Fits the bitmap into two thirds of the board and keeps its aspect ratio. For example, a
        // 900x600 board gives a 600x400 box; a 300x100 bitmap gets scale min(2, 4) = 2, so it
        // becomes 600x200 with top margin 200 and left margin 150, which centres it.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight
                / bitmap.getHeight());

        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.topMargin = (h - height) / 2;
        lp.leftMargin = (w - width) / 2;
        view.setScale(scale);

        addView(view, lp);
    }

    /**
     * Takes the index of the first editing view from hasStateChanged; with no editing view that is
     * -1, so the result is false.
     */
    public boolean hasSelection() {
        int hasState = hasStateChanged();
        return hasState > 0 && hasState < imageViews.size();
    }

    public boolean isSelectionActive() {
        return isReady();
    }

    /**
     * Maps any index outside the list to its size, the position where a new image would be
     * appended.
     */
    @Override
    public int getChildIndexAt(int index) {
        return index < 0 || index >= imageViews.size() ? imageViews.size() : index;
    }

    /**
     * Called from each constructor. It builds the three gesture detectors, with this board as
     * their listener, and the empty image list that every other method relies on.
     */
    @Override
    protected void addLayoutListener() {
        Context context = getContext();
        gestureDetector = new GestureDetectorCompat(context, this, null);
        scaleDetector = new ScaleGestureDetector(context, this);
        rotationDetector = new RotationGestureDetector(this);
        imageViews = new ArrayList<>();
        // Without this, children that are scaled or rotated past their own bounds would be cut off
        // at their edges.
        setClipChildren(false);
    }

    /**
     * Loads the decoration's image in the background; only when the bitmap arrives does it either
     * append a new view or update the view at index.
     */
    @Override
    public void setDecorationAt(final int index, final Decoration goods) {
        new AsyncBitmapLoader(getContext()).loadBitmap(goods.getImage(),
                new AsyncBitmapLoader.ImageCallBack() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        Context context = getContext();
                        FreedomImageView imageView;

                        // The index is checked when the bitmap arrives, not when the request was
                        // made, so removals made in the meantime change which view is updated.
                        if (index < 0 || index >= imageViews.size()) {
                            imageView = new FreedomImageView(context);
                            imageView.setDecoration(goods);
                            imageView.setBitmap(bitmap);
                            addImageView(imageView);
                        } else {
                            imageView = imageViews.get(index);
                            imageView.setDecoration(goods);
                            imageView.setBitmap(bitmap);
                        }

                        // Board state is synced before listeners hear of the change, so they read
                        // the updated state.
                        syncBoardState();

                        if (stateListener != null) {
                            stateListener.onStateChanged();
                        }
                    }
                });
    }

    /**
     * Same flow as setDecorationAt, but uses the goods' PNG image and stores the goods on the
     * view.
     */
    @Override
    public void setGoodsAt(final int index, final Goods goods) {
        new AsyncBitmapLoader(getContext()).loadBitmap(goods.getPngImage(),
                new AsyncBitmapLoader.ImageCallBack() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        Context context = getContext();
                        FreedomImageView imageView;

                        if (index < 0 || index >= imageViews.size()) {
                            imageView = new FreedomImageView(context);
                            imageView.setGoods(goods);
                            imageView.setBitmap(bitmap);
                            addImageView(imageView);
                        } else {
                            imageView = imageViews.get(index);
                            imageView.setGoods(goods);
                            imageView.setBitmap(bitmap);
                        }

                        syncBoardState();

                        if (stateListener != null) {
                            stateListener.onStateChanged();
                        }
                    }
                });
    }

    /**
     * Works out a rotation step for the selected view and holds it near multiples of 90 degrees.
     * Returning early skips both the rotation and the listener call.
     */
    @Override
    public void onRotation(RotationGestureDetector rotationDetector) {
        float deltaAngle = rotationDetector.getDeltaAngle();

        FreedomImageView imageView = selectedView();
        if (imageView != null) {
            float angle = imageView.getAngle();
            // Java's % keeps the sign of the angle, so -92 gives -2 and 88 gives 88.
            float checkAngle = angle % 90f;

            // Snap near multiples of 90 degrees
            if (Math.abs(checkAngle) < 4) {
                // The angle lies within 4 degrees past a multiple of 90. For example, angle 2 with
                // delta 1.5 gives product 3 > 0, so delta becomes 2. With delta -1 it becomes -4.
                // With delta -0.2, below the 0.3 threshold, the gesture is ignored.
                if ((checkAngle * deltaAngle) > 0) {
                    deltaAngle = checkAngle;
                } else if (Math.abs(deltaAngle) > 0.3f) {
                    deltaAngle = deltaAngle > 0 ? 4 : -4;
                } else {
                    return;
                }
            } else if (90 - Math.abs(checkAngle) < 4) {
                // The angle lies within 4 degrees short of the next multiple of 90. For example,
                // angle 88 with delta -1 gives product -88 < 0, and since the angle is positive,
                // delta becomes 88 - 90 = -2. A same-signed delta above 0.3 becomes ±4, and a
                // smaller one is ignored.
                if ((checkAngle * deltaAngle) < 0) {
                    if (angle < 0) {
                        deltaAngle = 90 - Math.abs(checkAngle);
                    } else {
                        deltaAngle = Math.abs(checkAngle) - 90;
                    }
                } else {
                    if (Math.abs(deltaAngle) > 0.3f) {
                        deltaAngle = deltaAngle > 0 ? 4 : -4;
                    } else {
                        return;
                    }
                }
            }

            imageView.rotateTo(deltaAngle, false);

            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
    }

    /**
     * Makes the view at index the only editing one, or stops it editing, and dims the rest. It
     * returns true only if the view's flag actually changed; an out-of-range index or an unchanged
     * flag returns false with no listener call.
     */
    public boolean setEditingAt(int index, boolean editing) {
        boolean eventHandled = false;
        if (index < 0 || index >= imageViews.size())
            return eventHandled;
        FreedomImageView imageView = imageViews.get(index);
        if (imageView.isEditing() != editing) {
            clearEditingState();
            imageView.setEditing(editing);
            dimUnselected();

            if (stateListener != null) {
                stateListener.onStateChanged();
            }

            eventHandled = true;
        }

        return eventHandled;
    }

    /**
     * Returns the view's box in board pixels from its layout margins. For an out-of-range index it
     * returns the centred two-thirds box that addImageView fits new images into: a 900x600 board
     * gives (150,100)-(750,500).
     */
    @Override
    public Rect getChildBounds(int index) {
        Rect rect = new Rect();
        if (index < 0 || index >= imageViews.size()) {
            ViewGroup.LayoutParams l = getLayoutParams();
            int w, h;
            w = l.width;
            h = l.height;
            int maxWidth = w * 2 / 3;
            int maxHeight = h * 2 / 3;

            rect.left = (w - maxWidth) / 2;
            rect.top = (h - maxHeight) / 2;
            rect.right = (w + maxWidth) / 2;
            rect.bottom = (h + maxHeight) / 2;
        } else {
            FreedomImageView view = imageViews.get(index);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

            rect.left = lp.leftMargin;
            rect.top = lp.topMargin;
            rect.right = lp.leftMargin + lp.width;
            rect.bottom = lp.topMargin + lp.height;
        }

        return rect;
    }

    /**
     * Drops the views before the base class resets, so no stale image outlives the reset.
     */
    @Override
    public void resetBoard() {
        imageViews.clear();
        removeAllViews();
        super.resetBoard();
    }

    /**
     * Rebuilds every view from the saved children in order. Float positions and sizes are cut to
     * whole pixels for the margins, and each view then takes its full saved state.
     */
    @Override
    protected void drawBoardState(BoardState boardState) {
        imageViews.clear();
        removeAllViews();

        for (BoardState.ChildState childState : boardState.getChildren()) {
            FreedomImageView view = new FreedomImageView(getContext());

            RectF childRect = new RectF();
            childRect.set(childState.getX(), childState.getY(), childState.getX()
                    + childState.getWidth(), childState.getY()
                    + childState.getHeight());

            int width = (int) childRect.width();
            int height = (int) childRect.height();
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width,
                    height);
            frameLayoutParams.leftMargin = (int) childRect.left;
            frameLayoutParams.topMargin = (int) childRect.top;
            view.setLayoutParams(frameLayoutParams);
            view.setState(childState);

            // List and layout are appended together, keeping their indices matched.
            imageViews.add(view);
            addView(view, frameLayoutParams);
        }
    }

    /**
     * True exactly when some view is in editing mode.
     */
    @Override
    public boolean isReady() {
        return selectedView() != null;
    }

    /**
     * Takes the measured size, or the layout params if the board has not been laid out yet.
     */
    @Override
    public BoardState getDrawingBoardState() {
        int w = getWidth();
        int h = getHeight();

        if (w == 0 || h == 0) {
            ViewGroup.LayoutParams l = getLayoutParams();
            if (l != null) {
                w = l.width;
                h = l.height;
            }
        }
        BoardState state;

        // With both sizes still zero, the stored base-class state is returned instead of a
        // snapshot of the views.
        if (w == 0 && h == 0) {
            state = getBoardState();
        } else {
            state = new BoardState();
            state.setWidth(w);
            state.setHeight(h);
            BoardState.ChildState[] states = new BoardState.ChildState[imageViews
                    .size()];

            // Children are stored in drawing order, so rebuilding through drawBoardState keeps the
            // stacking.
            for (int i = 0; i < states.length; i++) {
                FreedomImageView view = imageViews.get(i);
                states[i] = view.getState();
            }

            state.setChildren(states);
        }

        return state;
    }

    /**
     * Uses the same size lookup as getDrawingBoardState but always gives an empty child array.
     */
    @Override
    public BoardState getEmptyBoardState() {
        int w = getWidth();
        int h = getHeight();

        if (w == 0 || h == 0) {
            ViewGroup.LayoutParams l = getLayoutParams();
            if (l != null) {
                w = l.width;
                h = l.height;
            }
        }

        BoardState state = new BoardState();
        state.setWidth(w);
        state.setHeight(h);

        state.setChildren(new BoardState.ChildState[0]);

        return state;
    }

    /**
     * Ends editing on every view before syncing, so the synced state holds no selection.
     */
    @Override
    public void invalidateBoard() {
        clearEditingState();
        syncBoardState();

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Draws the images into a transparent 1020x1020 ARGB_8888 bitmap in list order, so later
     * images cover earlier ones.
     */
    @Override
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1020,
                1020, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Uses the smaller ratio so the whole board fits. For example, a 510x680 board gives
        // min(2, 1.5) = 1.5, which fills the full height and leaves the right side blank.
        float scale = Math.min((float) 1020 / getWidth(),
                (float) 1020 / getHeight());
        for (FreedomImageView view : imageViews) {
            view.drawScaled(canvas, scale);
        }

        return bitmap;
    }

    /**
     * Returns the index of the first editing view, or -1 if none; the edit actions below use this
     * as the selection index.
     */
    public int hasStateChanged() {
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageViews.get(i).isEditing()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unused gestures return false and leave the event unconsumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Scales the selected view, or else the view under the finger, about the gesture's focus
     * point.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        FreedomImageView imageView = selectedView();
        if (imageView == null && touchedView != null) {
            imageView = touchedView;
        }
        if (imageView != null) {
            // Clamps the scale at 0.1 so a pinch cannot shrink an image to nothing: 0.12 times 0.5
            // would give 0.06, which becomes 0.1.
            imageView.scaleTo(Math.max(0.1f, imageView.getScale()
                    * detector.getScaleFactor()), detector.getFocusX(),
                    detector.getFocusY());

            if (stateListener != null) {
                stateListener.onStateChanged();
            }

            // Returning true tells ScaleGestureDetector the step was used, so the next scale
            // factor is measured from this event.
            return true;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Drags the selected or touched view and snaps it to a board edge once it comes within 4 dp of
     * it.
     */
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX,
                            float distanceY) {
        FreedomImageView imageView = selectedView();

        if (imageView == null && touchedView != null) {
            imageView = touchedView;
        }

        // While within 200 ms of a snap, the view is not moved at all, which holds it at the edge.
        long since = System.currentTimeMillis() - lastSnapTime;

        if (imageView != null && since > 200L) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            Rect rect = new Rect(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width,
                    lp.topMargin + lp.height);
            // Converts 4 dp to pixels for the current screen density.
            float inch = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                    .getDisplayMetrics());
            // Snap to the board edges
            if (Math.abs(rect.left) < inch) {
                // A snap happens only when the drag moves toward the edge. For example, left = 3
                // with distanceX = 2 (finger moving left) sets distanceX to 3, so the move below
                // lands left on 0. Left = -2 with distanceX = -1 lands it on 0 from outside.
                if (rect.left * distanceX > 0) {
                    distanceX = rect.left;
                    lastSnapTime = System.currentTimeMillis();
                }
            } else if (Math.abs(getWidth() - rect.right) < inch) {
                // The right-edge case mirrors the left. For example, right = 898 on a 900-wide
                // board with distanceX = -1 sets distanceX to -2, and the view's right edge moves
                // to 900.
                if ((rect.right - getWidth()) * distanceX > 0) {
                    distanceX = rect.right - getWidth();
                    lastSnapTime = System.currentTimeMillis();
                }
            }

            // The vertical check is independent of the horizontal one, so a corner can snap on
            // both axes in one step.
            if (Math.abs(rect.top) < inch) {
                if (rect.top * distanceY > 0) {
                    distanceY = rect.top;
                    lastSnapTime = System.currentTimeMillis();
                }
            } else if (Math.abs(getHeight() - rect.bottom) < inch) {
                if ((rect.bottom - getHeight()) * distanceY > 0) {
                    distanceY = rect.bottom - getHeight();
                    lastSnapTime = System.currentTimeMillis();
                }
            }

            // GestureDetector reports distance as previous position minus current, so it is
            // negated here to move the view with the finger.
            imageView.moveBy(-distanceX, -distanceY);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * With nothing selected, a tap selects the topmost view under it. With a selection, any tap
     * ends editing and syncs the board.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (selectedView() == null) {
            // Scans from the last index down so the image drawn on top wins when images overlap.
            for (int index = imageViews.size() - 1; index >= 0; index--) {
                FreedomImageView view = imageViews.get(index);
                if (view.containsPoint(event.getX(), event.getY())) {
                    view.setEditing(true);
                    dimUnselected();

                    if (stateListener != null) {
                        stateListener.onStateChanged();
                    }

                    return false;
                }
            }
        } else {
            clearEditingState();
            syncBoardState();
            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Tracks finger-down and finger-up itself, then feeds every event to all three detectors.
     * Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null && gestureDetector != null) {
            // getAction() is compared whole, so only actions whose pointer-index bits are zero
            // match these cases.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (selectedView() == null) {
                        for (int index = imageViews.size() - 1; index >= 0; index--) {
                            FreedomImageView view = imageViews.get(index);
                            if (view.containsPoint(event.getX(), event.getY())) {
                                touchedView = view;
                                break;
                            }
                        }
                    }
                    break;

                // A touch on an unselected view ends here by syncing the board, even if scroll or
                // scale already moved it.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchedView != null) {
                        touchedView = null;
                        clearEditingState();
                        syncBoardState();

                        if (stateListener != null) {
                            stateListener.onStateChanged();
                        }
                    }
                    break;
            }

            // The detectors run after the touchedView bookkeeping, so an ACTION_DOWN gesture
            // already sees the touched view.
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Returns the first editing view, using the same scan as hasStateChanged, or null when none is
     * editing.
     */
    public FreedomImageView selectedView() {
        for (int i = 0; i < imageViews.size(); i++) {
            FreedomImageView view = imageViews.get(i);
            if (view.isEditing()) {
                return view;
            }
        }

        return null;
    }

    /**
     * Spins the selected view out over 500 ms, shrinking it to nothing while sliding its centre to
     * the board's top-right corner. It is removed from the list and layout only when the animation
     * ends.
     */
    public void animateRemove() {
        int index = hasStateChanged();

        if (index < 0 || index >= imageViews.size())
            return;

        final FreedomImageView imageView = imageViews.get(index);
        final int fIndex = index;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        int pivotX, pivotY;
        int translateX, translateY;

        pivotX = lp.leftMargin + lp.width / 2;
        pivotY = lp.topMargin + lp.height / 2;

        // Moves the centre to (board width, 0). For example, a 600x200 view at margins (150,200)
        // has its centre at (450,300), so on a 900-wide board it slides by (450,-300).
        translateX = getWidth() - pivotX;
        translateY = -pivotY;

        ObjectAnimator animatorScaleX = ObjectAnimator
                .ofFloat(imageView, "scaleX", 1.0f, 0.0f);

        ObjectAnimator animatorScaleY = ObjectAnimator
                .ofFloat(imageView, "scaleY", 1.0f, 0.0f);

        ObjectAnimator animatorTranslateX = ObjectAnimator
                .ofFloat(imageView, "translationX", 0.0f, translateX);

        ObjectAnimator animatorTranslateY = ObjectAnimator
                .ofFloat(imageView, "translationY", 0.0f, translateY);

        ObjectAnimator animatorRotate = ObjectAnimator
                .ofFloat(imageView, "rotation", 0.0f, 360.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorScaleX, animatorScaleY,
                animatorTranslateX, animatorTranslateY, animatorRotate);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes at the index saved when the animation started, so the list order must
                // not change while it runs.
                imageViews.remove(fIndex);
                removeViewAt(fIndex);
                clearEditingState();
                syncBoardState();

                if (stateListener != null) {
                    stateListener.onStateChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        animatorSet.setDuration(500L);
        animatorSet.start();
    }

    /**
     * Toggles the selected view's flip flag at once, then spins it 180 degrees about its vertical
     * axis, the opposite way when it was already flipped.
     */
    public void flipSelected() {
        int index = hasStateChanged();

        if (index < 0 || index >= imageViews.size())
            return;

        final FreedomImageView imageView = imageViews.get(index);
        // The direction is read before the flag is toggled on the next line.
        float targetAngle = imageView.isFlipped() ? -180.0f : 180.0f;
        imageView.setFlip(!imageView.isFlipped());
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(imageView, "rotationY", 0f, targetAngle);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted to run after the current frame: it redraws the view and sets rotationY
                // back to 0, so the spin leaves no lasting rotation.
                imageView.post(new Runnable() {

                    @Override
                    public void run() {
                        imageView.invalidate();
                        ObjectAnimator.ofFloat(imageView, "rotationY", 0.0f, 0.0f)
                                .setDuration(0L).start();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.start();

        // Listeners hear of the flip at once, before the animation has finished.
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Adds a copy on top using the same bitmap. The selection stays on the original.
     */
    public void duplicateSelected() {
        int index = hasStateChanged();

        if (index < 0 || index >= imageViews.size())
            return;

        FreedomImageView imageView = imageViews.get(index);
        FreedomImageView newImageView = new FreedomImageView(getContext());
        newImageView.setBitmap(imageView.getBitmap());
        addImageView(newImageView);
        // The state is applied after addImageView has fitted and centred the new view, so the
        // copied state wins over that layout.
        newImageView.setState(imageView.getState());

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Swaps the selected view with the one above it in both list and layout. The guard excludes
     * the top view, which has nothing above it.
     */
    public void moveSelectedForward() {
        int index = hasStateChanged();

        if (index < 0 || index >= imageViews.size() - 1) {
            return;
        }

        // After removal the indices shift down, so reinserting at index + 1 places the view past
        // its former neighbour: [A,B,C] with A selected becomes [B,A,C].
        removeViewAt(index);
        FreedomImageView imageView = imageViews.remove(index);
        imageViews.add(index + 1, imageView);
        addView(imageView, index + 1);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Swaps the selected view with the one below it. The guard excludes index 0, which has nothing
     * below it.
     */
    public void moveSelectedBackward() {
        int index = hasStateChanged();

        if (index <= 0 || index >= imageViews.size()) {
            return;
        }

        // For example, [A,B,C] with C selected: removal leaves [A,B], and inserting at 1 gives
        // [A,C,B].
        removeViewAt(index);
        FreedomImageView imageView = imageViews.remove(index);
        imageViews.add(index - 1, imageView);
        addView(imageView, index - 1);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Passes the selected view's current angle back to rotateTo with its second argument set to
     * true.
     */
    public void snapSelectedAngle() {
        int index = hasStateChanged();
        if (index < 0 || index >= imageViews.size())
            return;

        FreedomImageView imageView = imageViews.get(index);
        imageView.rotateTo(imageView.getAngle(), true);

        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * Editing, flipping and scaling are all allowed exactly when a view is selected.
     */
    public boolean canEdit() {
        return isReady();
    }

    public boolean canFlip() {
        return isReady();
    }

    public boolean canScale() {
        return isReady();
    }

    /**
     * Mirrors the guard in moveSelectedForward: true only when a selection exists and it is not
     * the top view.
     */
    public boolean canMoveForward() {
        int index = hasStateChanged();
        return index >= 0 && index < imageViews.size() - 1;
    }

    /**
     * Callback for board changes; onStateChanged follows every layout, selection, rotation and
     * scale change in this class.
     */
    public interface OnStateChangedListener {

        void onStateChanged();

        void onItemSelected(int index);
    }


}
