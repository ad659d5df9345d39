/*
 * Shows one photo inside a template slot and lets it be panned, zoomed, rotated and flipped
 * through imageMatrix, which maps the photo's intrinsic pixels to view pixels. Four small
 * runnables animate rotation, snapping, fling and scaling: each reposts itself with view.post
 * until done and then rebuilds the drawing cache. A photo arrives either directly through setPhoto
 * or asynchronously through onStateChanged, and getState writes the current placement back into a
 * BoardState.ChildState. updateLayout does nothing until both a photo and a completed layout
 * exist, and its first run or an animated run refits the photo to the item. Drawing goes through
 * an offscreen bitmap that is then painted into the item bounds with a BitmapShader.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Template;

/**
 * 照片视图
 */
public class TemplatePhView extends TemplateItemView {

    /**
     * Each state carries only the colour of the dashed frame drawn in onDraw; NORMAL and
     * TOUCH_OUTSIDE share the same grey.
     */
    public enum State {
        NORMAL(Color.parseColor("#b3b3b3")), MOVE(Color.RED), TOUCH_OUTSIDE(
                Color.parseColor("#b3b3b3")), TOUCH_INSIDE(Color.GREEN);

        public final int frameColor;

        State(int color) {
            frameColor = color;
        }
    }

    /**
     * Animates a rotation of target degrees over about 500 ms, since speed is target/500 degrees
     * per millisecond; for example, a target of 90 gives 0.18 deg/ms, so a 16 ms frame turns 2.88
     * degrees.
     */
    private static class RotateRunnable implements Runnable {

        private float current;

        private boolean stopped;
        private float target;
        private long lastTime;
        private float speed;
        private boolean running;
        private final TemplatePhView view;

        public RotateRunnable(TemplatePhView view) {
            super();
            this.view = view;
        }

        /**
         * Clearing running lets the next start call be accepted, and stopped makes any already
         * posted run return without rotating.
         */
        public void finish() {
            running = false;
            stopped = true;
            view.buildDrawingCache();
        }

        /**
         * A call is ignored while an animation is running or when the rotation is zero; lastTime
         * of -1 makes the first frame a zero-length step that only records the time.
         */
        public void start(float rotation) {
            if (!running && rotation != 0) {
                stopped = false;
                target = rotation;
                speed = target / 500f;
                current = 0f;
                lastTime = -1l;
                running = true;
                view.post(this);
            }
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }

            if (current != target) {
                long currentTime = System.currentTimeMillis();
                long elapsedTime = 0;
                if (lastTime != -1l) {
                    elapsedTime = currentTime - lastTime;
                }

                float value = speed * elapsedTime;
                // Clamps the last step so that current lands exactly on target, which the equality
                // test below relies on to end the animation.
                if ((current < target && current + value > target)
                        || (current > target && current + value < target)) {
                    value = target - current;
                }

                // Passes false so onFlipChanged applies the step at once instead of starting this
                // runnable again.
                view.onFlipChanged(value, false);
                current += value;
                if (current == target) {
                    finish();
                }

                lastTime = currentTime;
            }

            if (!stopped) {
                view.post(this);
            }
        }
    }

    /**
     * Moves the photo by the remaining offset dx, dy through canDrag, in steps that grow as the
     * 100 ms budget runs out; after 100 ms the whole remainder is applied in one step.
     */
    private static class SnapRunnable implements Runnable {

        private float dx;
        private float dy;

        private boolean active;

        private boolean finished;
        private long lastTime = -1l;

        private final TemplatePhView view;

        public SnapRunnable(TemplatePhView view) {
            super();
            this.view = view;
        }

        public void finish() {
            active = false;
            finished = true;
            view.buildDrawingCache();
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            float elapsedTime = 0;
            if (lastTime != -1l) {
                elapsedTime = currentTime - lastTime;
            }
            // lastTime is only recorded on the first run, so elapsedTime is the time since the
            // snap began, not since the previous frame.
            if (lastTime == -1l) {
                lastTime = currentTime;
            }
            float maxTime = 100;
            float time = maxTime / 10;

            float x;
            float y;
            if (elapsedTime >= maxTime) {
                x = dx;
                y = dy;
            } else {
                // Each step is a tenth of the budget divided by the time left; with dx of 90 on
                // the first frame, x is 90 / 100 * 10 = 9.
                x = dx / (maxTime - elapsedTime) * time;
                y = dy / (maxTime - elapsedTime) * time;

                // Caps a step at the remaining distance so the remainder never changes sign.
                if (Math.abs(x) > Math.abs(dx) || x == Float.NaN) {
                    x = dx;
                }
                if (Math.abs(y) > Math.abs(dy) || y == Float.NaN) {
                    y = dy;
                }
            }

            view.canDrag(x, y);

            // The requested step is subtracted whether or not canDrag clamped it, so the remainder
            // always reaches zero by the 100 ms mark.
            dx -= x;
            dy -= y;

            if (dx == 0 && dy == 0) {
                finish();
            }

            if (!finished) {
                view.post(this);
            }
        }
    }

    /**
     * Fling with velocities in pixels per second; each frame moves by velocity times the elapsed
     * seconds and slows each axis by 1000 px/s per second until it reaches zero.
     */
    private static class TranslateRunnable implements Runnable {

        private float v_x;
        private float v_y;
        private boolean active;
        private boolean finished;
        private long lastTime = -1l;
        private final TemplatePhView view;

        public TranslateRunnable(TemplatePhView view) {
            super();
            this.view = view;
        }

        public void finish() {
            active = false;
            finished = true;
            view.buildDrawingCache();
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            float elapsedTime = 0;
            if (lastTime != -1l) {
                // Elapsed time is in seconds here; for example, a 16 ms frame at v_x of 2000 moves
                // 32 px, and v_x drops to 1984.
                elapsedTime = (currentTime - lastTime) / 1000f;
            }

            boolean result = view.canDrag(v_x * elapsedTime, v_y * elapsedTime);
            lastTime = currentTime;

            if (v_x > 0) {
                v_x = v_x - elapsedTime * 1000;
                if (v_x < 0) {
                    v_x = 0;
                }
            } else {
                // A zero velocity also takes this branch and is clamped straight back to zero.
                v_x = v_x + elapsedTime * 1000;
                if (v_x > 0) {
                    v_x = 0;
                }
            }

            if (v_y > 0) {
                v_y = v_y - elapsedTime * 1000;
                if (v_y < 0) {
                    v_y = 0;
                }
            } else {
                v_y = v_y + elapsedTime * 1000;
                if (v_y > 0) {
                    v_y = 0;
                }
            }

            // The fling also ends once canDrag had to clamp a move, and centerPhoto then pulls the
            // photo back so that it covers or is centred in the view.
            if ((v_x == 0 && v_y == 0) || !result) {
                finish();
                view.centerPhoto();
            }

            if (!finished) {
                view.post(this);
            }
        }
    }

    /**
     * Scales linearly from startS by speed per millisecond, measured from startTime rather than
     * from the previous frame, and ends by snapping exactly to endS.
     */
    private static class ScaleRunnable implements Runnable {

        private float startS;
        private float endS;
        private float x;
        private float y;
        private float speed;
        private long startTime;

        private boolean active;
        private boolean finished;
        private final TemplatePhView view;
        private boolean reversed;

        public ScaleRunnable(TemplatePhView view) {
            super();
            this.view = view;
        }

        public void finish() {
            active = false;
            finished = true;
            view.buildDrawingCache();
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - startTime;
            float deltaScale = deltaTime * speed;
            float newScale = startS + deltaScale;
            // onTransform takes an absolute scale and derives the relative zoom itself, so each
            // frame can pass the full interpolated value.
            view.onTransform(newScale, x, y);

            // Ends when the scale hits endS exactly, or when whether it lies above endS matches
            // the reversed flag.
            if (newScale == endS || reversed == (newScale > endS)) {
                view.onTransform(endS, x, y);
                finish();
            }

            if (!finished) {
                view.post(this);
            }

        }
    }

    private Paint maskPaint;

    /**
     * Dashed frame stroke in pixels, 1.2 dp by default, also used as the stroke width of
     * dashedPaint.
     */
    private int frameColor;
    private Paint framePaint;
    private int frameWidth;

    private Paint hintTextPaint;
    private String dropHint;
    private float hintTextSize;

    private ScaleRunnable scaleRunnable;
    private TranslateRunnable translateRunnable;
    private SnapRunnable snapRunnable;

    private boolean active;
    /**
     * Zoom limits set by computeFitScale; zero until the first fit, which updateLayout uses to
     * detect that no fit has run yet.
     */
    private float minScale;
    private float maxScale;

    private boolean showFrame = true;
    private boolean hasItem = false;
    private Paint dashedPaint;
    private Path dropPath;
    private static boolean initialized;
    private RotateRunnable rotateRunnable;
    /**
     * Accumulated rotation in degrees around the view centre; onTransform and setFlip undo it,
     * scale or mirror, and then reapply it, so those steps act on the unrotated photo.
     */
    private float rotation;
    private State state = State.NORMAL;

    /**
     * Resource
     */
    private Paint photoPaint;
    private Paint backgroundPaint;
    private BitmapDrawable photoDrawable;
    /**
     * Set by onLayout; updateLayout returns early until it is true.
     */
    private boolean laidOut;
    private int viewWidth;
    private int viewHeight;
    /**
     * Matrix
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of the fitted matrix taken by fitPhotoToView, which resetTransform restores.
     */
    private Matrix initialMatrix = new Matrix();
    /**
     * -1 means no fixed height, and onMeasure then defers entirely to the superclass.
     */
    private int fixedHeight = -1;
    private RectF originalBounds = new RectF();
    private RectF viewBounds = new RectF();
    /**
     * Scratch rect, recomputed by canDrag, centerPhoto, getState and the drawing methods;
     * onTransform and setFlip scale about its centre as last computed.
     */
    private RectF displayBounds = new RectF();
    private float[] matrixValues = new float[9];
    /**
     * Null until updateLayout first runs with a photo, and then the same object as imageMatrix.
     */
    private Matrix contentMatrix;
    /**
     * Last state passed to onStateChanged; asynchronous loads compare against it and drop their
     * result when it has changed.
     */
    private BoardState.ChildState childState;

    public TemplatePhView(Context context) {
        super(context);
    }

    /**
     * Rebuilds the matrix from a saved state. It scales the photo to the saved width, moves it to
     * the saved x and y, then applies the saved 2x2 part around the saved rect's centre. transform must hold
     * at least 4 values, read as scaleX, skewX, skewY, scaleY.
     */
    private void applyChildState(BoardState.ChildState state, Bitmap photo) {
        // setPhoto refits the photo through updateLayout, and the saved placement then replaces
        // that matrix; the bitmap must not be null, because photoDrawable is read right after.
        setPhoto(photo);

        RectF rect = new RectF();
        rect.set(state.getX(), state.getY(), state.getX() + state.getWidth(),
                state.getY() + state.getHeight());
        imageMatrix.reset();
        // A saved width of 300 with a 600 px wide photo gives a uniform scale of 0.5.
        float scale = (float) state.getWidth() / photoDrawable.getIntrinsicWidth();
        this.imageMatrix.postScale(scale, scale);
        float[] transforms = state.getTransform();
        imageMatrix.postTranslate(state.getX(), state.getY());
        Matrix linear = new Matrix();
        linear.setValues(new float[] {
                transforms[0], transforms[1], 0, transforms[2], transforms[3], 0, 0, 0, 1
        });
        // Pre- and post-translating by the centre turns the saved 2x2 part into a transform about
        // the rect centre instead of the origin.
        linear.preTranslate(-rect.centerX(), -rect.centerY());
        linear.postTranslate(rect.centerX(), rect.centerY());
        this.imageMatrix.postConcat(linear);
        setEditBackgroundColor(state.getEditBackgroundColor());
        invalidate();
    }

    /**
     * Draws the background colour over the photo's intrinsic area and then the photo, both through
     * contentMatrix, into a new bitmap of the given size; while editing, a 2 dp red outline marks
     * the photo edges.
     */
    private Bitmap renderBitmap(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        if (contentMatrix != null) {
            canvas.concat(contentMatrix);
        }

        backgroundPaint.setColor(editBackgroundColor);
        canvas.drawRect(0, 0, photoDrawable.getIntrinsicWidth(), photoDrawable.getIntrinsicHeight(),
                backgroundPaint);

        photoDrawable.draw(canvas);

        if (isEditing()) {
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.RED);
            rectPaint.setStrokeJoin(Paint.Join.ROUND);
            rectPaint.setStrokeMiter(1);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2, getResources().getDisplayMetrics()));
            canvas.drawRect(0, 0, photoDrawable.getIntrinsicWidth(),
                    photoDrawable.getIntrinsicHeight(), rectPaint);
        }

        return photo;
    }

    /**
     * Loads the goods' PNG image asynchronously; a state without goods loads nothing, and a result
     * that arrives after childState was replaced or cleared is ignored.
     */
    private void loadChildPhoto(final BoardState.ChildState state) {
        if (state.getGoods() != null) {
            final AsyncBitmapLoader bitmapLoader = new AsyncBitmapLoader(getContext());
            String url = state.getGoods().getPngImage();
            bitmapLoader.loadBitmap(url, new AsyncBitmapLoader.ImageCallBack() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (childState != state) {
                        return;
                    }
                    applyChildState(state, bitmap);
                }

            });
        }
    }

    /**
     * 更新照片的边界与显示矩阵
     */
    private void updateLayout(boolean animate) {
        // Both a photo and a completed layout are needed, because the fit reads the item size and
        // the photo size.
        if (photoDrawable == null || !laidOut) {
            return;
        }
        int dw = photoDrawable.getIntrinsicWidth();
        int dh = photoDrawable.getIntrinsicHeight();

        int w = (int) templateItem.getWidth();
        int h = (int) templateItem.getHeight();

        boolean fits =
                (dw < 0 || w == dw) // A negative size means no intrinsic dimension.
                        && (dh < 0 || h == dh);

        // Bounds equal the intrinsic size, so the drawable covers originalBounds in photo
        // coordinates, and imageMatrix places it in the view.
        photoDrawable.setBounds(0, 0, dw, dh);

        // Refits when asked to, or on the first run, when minScale is still 0: flip cleared,
        // matrix reset to the fitted pose, limits computed, scaled, then centred.
        if (animate || (minScale == 0 && photoDrawable != null && laidOut)) {
            super.setFlip(false);
            this.fitPhotoToView();
            this.computeFitScale();
            // Scales to the smaller of the width and height ratios; an item of 300x200 with a
            // 600x800 photo gives min(0.5, 0.25) = 0.25. onTransform scales about the
            // displayBounds centre, not about the x and y given here.
            this.onTransform(Math.min(templateItem.getWidth()
                    / photoDrawable.getIntrinsicWidth(), templateItem.getHeight()
                    / photoDrawable.getIntrinsicHeight()), viewWidth / 2, viewHeight / 2);
            this.centerPhoto();
        }

        // contentMatrix shares imageMatrix, so later pans and zooms are drawn.
        contentMatrix = imageMatrix;
    }

    /**
     * Resets the matrix so the photo is centered in the item, scaled down to fit when it is
     * larger than the item.
     */
    private void fitPhotoToView() {
        int drawableWidth = photoDrawable.getIntrinsicWidth();
        int drawableHeight = photoDrawable.getIntrinsicHeight();
        int viewWidth = (int) templateItem.getWidth();
        int viewHeight = (int) templateItem.getHeight();

        imageMatrix.reset();
        rotation = 0;
        this.originalBounds.set(0, 0, drawableWidth, drawableHeight);
        this.viewBounds.set(0, 0, viewWidth, viewHeight);
        // A photo smaller than the item on both axes keeps its native size and is only centred,
        // with integer halves; for example, 100x50 in 300x200 is translated by (100, 75).
        // Otherwise it is scaled uniformly to fit and centred, so 600x400 in 300x200 gets a scale
        // of 0.5.
        if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
            imageMatrix.setTranslate(viewWidth / 2 - drawableWidth / 2, viewHeight / 2
                    - drawableHeight / 2);
        } else {
            imageMatrix.setRectToRect(this.originalBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        }
        initialMatrix.set(imageMatrix);
    }

    /**
     * 计算最小化缩放比例与最大化缩放比例
     */
    private void computeFitScale() {
        int drawableWidth = photoDrawable.getIntrinsicWidth();
        int drawableHeight = photoDrawable.getIntrinsicHeight();
        int viewWidth = (int) templateItem.getWidth();
        int viewHeight = (int) templateItem.getHeight();

        // Must run after fitPhotoToView, because for a larger photo the minimum is the fitted
        // scale read back from the matrix.
        if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
            minScale = 1;
        } else {
            minScale = this.getScale();
        }
        // For example, a minimum of 0.25 gives a maximum of 8, and a minimum of 2 gives 16.
        maxScale = Math.max(minScale * 8, 8);

    }

    /**
     * Renders the slot at an export size w x h, scaling everything by the uniform factor s between
     * that size and the current view size.
     */
    public Bitmap renderToBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float s = Math.min((float) w / this.getWidth(), (float) h / this.getHeight());
        Template.TemplateItem item = this.templateItem.convertTo(s, 0, 0);
        float[] transform = item.getTransform();

        if (transform != null) {
            // The item's 2x2 transform is applied to a w x h canvas around the centred item rect.
            RectF rect =
                    new RectF((w - item.getWidth()) / 2, (h - item.getHeight()) / 2,
                            (w + item.getWidth()) / 2, (h + item.getHeight()) / 2);
            RectF temp = new RectF(rect);
            Matrix tm = new Matrix();
            tm.setValues(new float[] {
                    transform[0], transform[1], 0, transform[2], transform[3], 0, 0, 0, 1
            });
            tm.mapRect(temp);

            // Mapping the rect shows where the linear part moves its centre; translating back
            // keeps the transform centred on the item rect.
            tm.postTranslate(rect.centerX() - temp.centerX(), rect.centerY() - temp.centerY());
            canvas.concat(tm);
        }

        if (photoDrawable != null) {
            displayBounds.set(photoDrawable.getBounds());
            if (contentMatrix != null) {
                contentMatrix.mapRect(displayBounds);
            }

            RectF displayRef = new RectF();
            // The displayed bounds are scaled about the origin by s, into export coordinates.
            displayRef.left = displayBounds.left * s;
            displayRef.top = displayBounds.top * s;
            displayRef.right = displayBounds.right * s;
            displayRef.bottom = displayBounds.bottom * s;

            photoPaint.reset();
            Bitmap cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(cache);
            if (contentMatrix != null) {
                Matrix tm = new Matrix();
                // Rebuilds the photo's placement from its displayed bounds and the rotation field,
                // not by copying imageMatrix.
                tm.setRectToRect(originalBounds, displayRef, Matrix.ScaleToFit.CENTER);

                tm.postRotate(rotation, displayRef.centerX(), displayRef.centerY());
                temp.concat(tm);
            }

            backgroundPaint.setColor(editBackgroundColor);
            temp.drawRect(0, 0, photoDrawable.getIntrinsicWidth(), photoDrawable.getIntrinsicHeight(),
                    backgroundPaint);

            photoDrawable.draw(temp);
            // The shader paints the offscreen image only inside the item rect drawn below, so
            // anything outside the slot is cut off.
            photoPaint.setShader(new BitmapShader(cache, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            canvas.drawRect(new RectF((w - item.getWidth()) / 2, (h - item.getHeight()) / 2, (w
                    + item.getWidth()) / 2, (h + item.getHeight()) / 2), photoPaint);
        }

        return bitmap;
    }

    @Override
    protected void init() {
        super.init();
        getContext();
        do {
            int defaultColor = Color.parseColor("#99f3f3f3");

            maskPaint = new Paint();
            maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(defaultColor);

            defaultColor = Color.parseColor("#b3b3b3");

            framePaint = new Paint();
            framePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(defaultColor);

            frameWidth =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f,
                            getResources().getDisplayMetrics());
            framePaint.setStrokeWidth(frameWidth);

            int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f, getResources()
                    .getDisplayMetrics());
            // Dash and gap are both 2.2 dp, with a phase of 1 px.
            PathEffect effects = new DashPathEffect(new float[] {
                    d, d
            }, 1);
            framePaint.setPathEffect(effects);

            dashedPaint = new Paint();
            dashedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            dashedPaint.setStyle(Paint.Style.FILL);
            dashedPaint.setColor(defaultColor);
            dashedPaint.setStrokeWidth(frameWidth);
            dashedPaint.setPathEffect(effects);

            hintTextPaint = new Paint();
            hintTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            hintTextPaint.setColor(defaultColor);
            hintTextSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources()
                            .getDisplayMetrics());
            hintTextPaint.setTextSize(hintTextSize);
            dropHint = "Add item here";

            photoPaint = new Paint();

            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);

            if (!initialized) {
                initialized = true;
            }
        } while (false);

        // The runnables are created once per view and are bound to it, so their posts always run
        // on this view's handler.
        scaleRunnable = new ScaleRunnable(this);
        translateRunnable = new TranslateRunnable(this);
        snapRunnable = new SnapRunnable(this);
        rotateRunnable = new RotateRunnable(this);

        this.setState(State.NORMAL);
        setActive(true);

    }

    @Override
    public void onTransform(float s, float x, float y) {
        // Rotation is undone before getScale, so MSCALE_X is read without the rotation mixed in.
        // For example, a current scale of 0.5 and a target s of 1 give a zoom of 2.
        imageMatrix.postRotate(-rotation, getWidth() / 2, getHeight() / 2);
        float zoom = s / this.getScale();
        imageMatrix.postScale(zoom, zoom, this.displayBounds.centerX(), this.displayBounds.centerY());
        imageMatrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);
        invalidate();
    }

    @Override
    public void onFlipChanged(float rotate, boolean trans) {
        // true starts the animated rotation, which then calls back here with false for each
        // frame's step; false rotates at once about the view centre.
        if (trans) {
            rotateRunnable.start(rotate);
        } else {
            rotation += rotate;
            imageMatrix.postRotate(rotate, getWidth() / 2, getHeight() / 2);
            invalidate();
        }
    }

    public void setPhoto(Bitmap photo) {
        if (photo != null) {
            photoDrawable = new BitmapDrawable(getResources(), photo);
        } else {
            // Clearing childState also makes any pending asynchronous load drop its bitmap.
            photoDrawable = null;
            childState = null;
        }
        updateLayout(true);
        invalidate();
    }

    @Override
    public void drawContent(Canvas canvas, float zoom) {
        // The layout params must be FrameLayout.LayoutParams; size and position come from them,
        // scaled by zoom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int w = (int) (params.width * zoom);
        int h = (int) (params.height * zoom);
        int x = (int) (params.leftMargin * zoom);
        int y = (int) (params.topMargin * zoom);

        Bitmap bitmap = renderToBitmap(w, h);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    @Override
    public void setTemplateItem(Template.TemplateItem item) {
        super.setTemplateItem(item);
        // A new item resets hasItem and dropPath; the drop hint is replaced only when the item
        // gives a non-empty one, so otherwise the previous text stays.
        hasItem = false;
        dropPath = new Path();

        if (!TextUtils.isEmpty(item.getDropHint())) {
            dropHint = item.getDropHint();
        }

        invalidate();
    }

    @Override
    public void onStateChanged(BoardState.ChildState state) {
        super.onStateChanged(state);
        // childState is stored before the load starts, so the load callback's identity check sees
        // this state.
        this.childState = state;
        if (state != null) {
            this.goods = state.getGoods();
            loadChildPhoto(state);
        } else {
            goods = null;
            setPhoto(null);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        // Deactivating returns the photo to its fitted pose and drops the rotation.
        if (!this.active) {
            this.resetTransform();
        }
    }

    /**
     * Moves the photo by the given offset, clamped so that it stays within reach of the view.
     * Returns whether the whole offset was applied.
     */
    @Override
    public boolean canDrag(float dx, float dy) {
        // Each axis is clamped so the photo can move until its far edge reaches the view's near
        // edge. With a width of 300, bounds 250 to 550 and dx of 100, the move is min(50, 100) =
        // 50, and false is returned.
        displayBounds.set(originalBounds);
        imageMatrix.mapRect(displayBounds);
        float viewWidth = this.getWidth();
        float moveX = Math.max(0 - displayBounds.right, Math.min(viewWidth - displayBounds.left, dx));
        float viewHeight = this.getHeight();
        float moveY = Math.max(0 - displayBounds.bottom, Math.min(viewHeight - displayBounds.top, dy));
        imageMatrix.postTranslate(moveX, moveY);
        invalidate();
        return moveX == dx && moveY == dy;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();

        this.goods = null;

        // setPhoto(null) also clears childState, so the slot stops waiting for any load.
        setPhoto(null);
    }

    public void resetTransform() {
        // The matrix goes back to the pose from the last fitPhotoToView; the rotation is cleared
        // to match it.
        imageMatrix.set(initialMatrix);
        rotation = 0;
        invalidate();
    }

    public void centerPhoto() {
        float dx = 0;
        float dy = 0;

        displayBounds.set(originalBounds);
        imageMatrix.mapRect(displayBounds);
        float viewWidth = this.getWidth();
        // On each axis, a photo narrower than the view is centred; otherwise, a gap at either edge
        // is closed. With a width of 300 and bounds 0 to 200, dx is (300 - 200) / 2 = 50, and with
        // bounds 50 to 350, dx is -50.
        if (displayBounds.right - displayBounds.left < viewWidth - 0) {
            dx = 0 + (viewWidth - 0 - (displayBounds.left + displayBounds.right)) / 2;
        } else if (displayBounds.left > 0) {
            dx = 0 - displayBounds.left;
        } else if (displayBounds.right < viewWidth) {
            dx = viewWidth - displayBounds.right;
        }

        float viewHeight = this.getHeight();
        if (displayBounds.bottom - displayBounds.top < viewHeight - 0) {
            dy = 0 + (viewHeight - 0 - (displayBounds.top + displayBounds.bottom)) / 2;
        } else if (displayBounds.top > 0) {
            dy = 0 - displayBounds.top;
        } else if (displayBounds.bottom < viewHeight) {
            dy = viewHeight - displayBounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        invalidate();
    }

    public Drawable getDrawable() {
        return photoDrawable;
    }

    public Bitmap getPhoto() {
        return photoDrawable != null ? photoDrawable.getBitmap() : null;
    }

    /**
     * Returns the raw MSCALE_X entry, which also holds the flip's negative sign and, once rotated,
     * the cosine of the angle.
     */
    @Override
    public float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getScaledHeight() {
        float zoom = getScale();
        // Both sizes are 0 without a photo; otherwise they are the intrinsic size times getScale.
        return photoDrawable != null ? photoDrawable.getIntrinsicHeight() * zoom : 0;
    }

    public float getScaledWidth() {
        float zoom = getScale();
        return photoDrawable != null ? photoDrawable.getIntrinsicWidth() * zoom : 0;
    }

    @Override
    public BoardState.ChildState getState() {
        // Without a photo, the last received state, possibly null, is returned unchanged.
        if (photoDrawable == null) {
            return childState;
        }
        BoardState.ChildState state = new BoardState.ChildState();
        displayBounds.set(originalBounds);
        imageMatrix.mapRect(displayBounds);
        // X and Y are the offset of the displayed centre from the photo's own centre; width and
        // height are the intrinsic size, and the transform is the matrix's 2x2 part.
        state.setX((int) (displayBounds.centerX() - originalBounds.centerX()));
        state.setY((int) (displayBounds.centerY() - originalBounds.centerY()));
        state.setWidth((int) originalBounds.width());
        state.setHeight((int) originalBounds.height());
        imageMatrix.getValues(matrixValues);
        float[] transform = new float[] {
                matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_X],
                matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_Y]
        };
        state.setTransform(transform);
        state.setGoods(goods);
        state.setEditBackgroundColor(editBackgroundColor);

        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasItem && templateItem != null) {
            hasItem = true;
        }

        if (templateItem != null) {
            // bounds comes from the superclass, and the translucent mask fills it under the photo.
            canvas.drawRect(bounds, maskPaint);
        }

        // Paint the photo.
        if (photoDrawable != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.restoreToCount(saveCount);

            displayBounds.set(photoDrawable.getBounds());

            if (contentMatrix != null) {
                contentMatrix.mapRect(displayBounds);
            }
            photoPaint.reset();
            // A new view-sized bitmap is rendered on every draw and painted through a shader, so
            // the photo appears only inside bounds.
            Bitmap bitmap = renderBitmap(getWidth(), getHeight());
            photoPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRect(bounds, photoPaint);
        }

        if (templateItem != null && showFrame) {
            // The frame colour follows state, so it changes whenever setState changes the state.
            framePaint.setColor(state.frameColor);
            canvas.drawRect(bounds, framePaint);
        }

        if (photoDrawable == null) {
            float dimen = hintTextPaint.measureText(dropHint);
            int width = this.getWidth();
            // The hint is shrunk to fit two thirds of the width, using integer division. With a
            // width of 300 and text measuring 250, the limit is 200, and the size is scaled by
            // 200/250 = 0.8. The smaller size stays on the paint for later draws.
            if (dimen > 2 * width / 3) {
                hintTextPaint.setTextSize(hintTextSize * (2 * width / 3) / dimen);
                dimen = 2 * width / 3;
            }

            canvas.drawText(dropHint, (width - dimen) / 2, getHeight() / 2, hintTextPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // laidOut must be set before updateLayout, which returns early without it; the refit is
        // requested only when the layout bounds changed.
        laidOut = true;
        this.getWidth();
        this.getHeight();

        updateLayout(changed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed height caps the superclass measure with AT_MOST and is then forced as the
        // measured height, while the width comes from the superclass.
        if (fixedHeight != -1) {
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.AT_MOST));
            int w = getMeasuredWidth();
            setMeasuredDimension(w, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept for updateLayout.
        this.viewWidth = w;
        this.viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setFixedHeight(int fixedHeight) {
        // Refits and relayouts only when the value actually changes.
        boolean changed = fixedHeight != this.fixedHeight;
        this.fixedHeight = fixedHeight;
        setMeasuredDimension(getMeasuredWidth(), this.fixedHeight);
        if (changed) {
            updateLayout(true);
            requestLayout();
        }
    }

    @Override
    public void setFlip(boolean flip) {
        super.setFlip(flip);

        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // Mirrors only when the wanted flip and the sign of MSCALE_X disagree, so repeated calls
        // with the same value do nothing. The mirror is done with the rotation undone, about the
        // displayBounds centre.
        if (flip != values[Matrix.MSCALE_X] < 0) {
            imageMatrix.postRotate(-rotation, getWidth() / 2, getHeight() / 2);
            imageMatrix.postScale(-1f, 1f, this.displayBounds.centerX(),
                    this.displayBounds.centerY());
            imageMatrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);
            invalidate();
        }
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        framePaint.setStrokeWidth(frameWidth);
        invalidate();
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
        invalidate();
    }

    public void setState(State state) {
        // A change of state also makes the frame visible again.
        if (this.state != state) {
            this.state = state;
            this.frameColor = this.state.frameColor;
            this.setShowFrame(true);
        }
    }
}
