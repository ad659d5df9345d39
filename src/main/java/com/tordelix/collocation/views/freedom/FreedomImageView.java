/*
 * Shows one bitmap as an item that can be moved, scaled, rotated and mirrored, placed in a
 * FrameLayout by its margins. The view's box is kept at the axis-aligned bounding box of the
 * rotated image. setState loads the image for goods or a decoration, then applyState turns the
 * saved 2x2 transform into scale, flip and angle, and getState turns them back into a transform.
 * Rotation, scaling and moves change the layout params so the box keeps its centre, and onDraw
 * draws the image centred in that box under a rotation and optional mirror. Hit tests check the
 * box first and then the rotated quadrilateral inside it.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Goods;

public class FreedomImageView extends View {
    /**
     * Returned unchanged by getState until a bitmap has been set.
     */
    private BoardState.ChildState childState;
    private Goods goods;
    private Decoration decoration;

    private int imageWidth;
    private int imageHeight;

    /**
     * Whole-bitmap source rectangle, rebuilt by setBitmap.
     */
    private Rect srcRect;
    /**
     * Image destination inside the view, cached by onDraw and cleared whenever the box size
     * changes so it is recomputed against the new size.
     */
    private RectF dstRect;
    private Bitmap bitmap;

    /**
     * Rotation in degrees; the remainder in applyRotation keeps it within (-360, 360).
     */
    private float angle = 0;
    /**
     * Multiplier from bitmap pixels to view pixels.
     */
    private float scale = 1;

    private boolean editing = false;
    private boolean flip = false;

    private Paint borderPaint;
    private Matrix matrix;
    private RotateRunnable rotateRunnable;

    public FreedomImageView(Context context) {
        super(context);

        init();
    }

    /**
     * Rotates by a delta: the stored angle is decreased by the argument, which is negated first
     * when mirrored, and the box is resized for the result. Because |angle - this.angle| has the
     * same size as the new stored angle, the box fits the result before it is stored. Example: a
     * 100x50 scaled image at angle 0 given 30 gives a 111x93 box (100*0.866+50*0.5,
     * 100*0.5+50*0.866), and the margins shift by half the size change so the centre stays put.
     */
    private void applyRotation(float angle) {
        if (this.flip) {
            angle = -angle;
        }
        float threshold = Math.abs(angle - this.angle) % 180;
        // Folding to 0..90 works because a box rotated by t and by 180 - t has the same width and
        // height.
        if (threshold > 90) {
            threshold = 180 - threshold;
        }

        int imageWidth = getScaleWidth();
        int imageHeight = getScaleHeight();

        double radian = Math.toRadians(threshold);
        double sin = Math.sin(radian), cos = Math.cos(radian);

        int newWidth = (int) (imageWidth * cos + imageHeight * sin);
        int newHeight = (int) (imageWidth * sin + imageHeight * cos);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int leftDiff = (params.width - newWidth) / 2;
        int topDiff = (params.height - newHeight) / 2;

        params.width = newWidth;
        params.height = newHeight;
        params.topMargin += topDiff;
        params.leftMargin += leftDiff;

        setLayoutParams(params);

        this.angle -= angle;
        this.angle %= 360;

        // Clearing the cached destination makes onDraw recentre the image in the resized box.
        dstRect = null;
        invalidate();
    }

    /**
     * Runs once the bitmap arrives. The transform is the [scaleX, skewX, skewY, scaleY] part
     * written by getState. The column length gives the scale, relative to the state width over the
     * bitmap width, a negative determinant means a mirror, and atan2 of skewX and scaleY gives the
     * rotation. Example: [0.866, -0.5, 0.5, 0.866] with width equal to the bitmap width gives
     * scale 1 and determinant 1, so no flip, and atan2(-0.5, 0.866) is -30 degrees, so
     * applyRotation(-30) moves a stored angle of 0 to 30.
     */
    private void applyState(final BoardState.ChildState state, final Bitmap bitmap) {
        setBitmap(bitmap);
        // scale
        float[] transform = state.getTransform();
        setScale(((float) Math.sqrt(transform[0] * transform[0]
                + transform[2] * transform[2])) * state.getWidth() / imageWidth);
        // flip
        if (transform[0] * transform[3] - transform[1] * transform[2] < 0) {
            setFlip(true);
        } else {
            setFlip(false);
        }
        // rotate
        double angle = Math.atan2(
                transform[1],
                transform[3]
        );
        // Must come after setScale, since this call is what resizes the layout box to the new
        // scaled size; the angle is applied as a delta to the current one.
        applyRotation(Math.round(angle * (180 / Math.PI)));
    }

    /**
     * Goods take precedence over a decoration when both are set; with neither, nothing loads and
     * the view keeps no bitmap.
     */
    private void loadImage(final BoardState.ChildState state) {
        if (state.getGoods() == null && state.getDecoration() == null) {
            return;
        }

        String url;
        if (state.getGoods() != null) {
            url = state.getGoods().getPngImage();
        } else {
            url = state.getDecoration().getImage();
        }

        AsyncBitmapLoader loader = new AsyncBitmapLoader(getContext());
        loader.loadBitmap(url, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                // applyState replaces the bitmap and lays out the box again once the image has
                // been fetched.
                applyState(state, bitmap);
            }
        });
    }

    /**
     * The red border is drawn only while editing, 2 dp wide converted to device pixels.
     */
    private void init() {
        rotateRunnable = new RotateRunnable();
        matrix = new Matrix();
        borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeMiter(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        int strokeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        borderPaint.setStrokeWidth(strokeSize);
    }

    /**
     * Axis-aligned test in parent coordinates; the right and bottom edges are excluded.
     */
    private boolean containsPointInBounds(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (x >= params.leftMargin && x < params.leftMargin + params.width &&
                y >= params.topMargin && y < params.topMargin + params.height) {
            return true;
        }
        return false;
    }

    /**
     * Builds the rotated image outline as the quadrilateral whose four corners each touch one edge
     * of the box, then tests the point in box-local coordinates. The angle is folded to [-90, 90];
     * a positive angle takes the corner offsets from the width, otherwise from the height.
     * Example: 100x50 at 30 degrees in a 111x93 box gives offsets 86 and 50 and corners (0,50),
     * (86,0), (111,43), (25,93); at 0 degrees the offsets are 0 and 50, which is the whole box.
     */
    private boolean containsPointInShape(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int imageWidth = getScaleWidth();
        int imageHeight = getScaleHeight();

        float angle = (this.flip ? this.angle : -this.angle) % 180;
        if (Math.abs(angle) > 90) {
            angle -= Math.signum(angle) * 180;
        }

        int borderWidth, borderHeight;

        double radian = Math.toRadians(Math.abs(angle));
        double sin = Math.sin(radian), cos = Math.cos(radian);

        if (angle > 0) {
            borderWidth = (int) (imageWidth * cos);
            borderHeight = (int) (imageWidth * sin);
        } else {
            borderWidth = (int) (imageHeight * sin);
            borderHeight = (int) (imageHeight * cos);
        }

        Path path = new Path();
        path.moveTo(0, borderHeight);
        path.lineTo(borderWidth, 0);
        path.lineTo(params.width, params.height - borderHeight);
        path.lineTo(params.width - borderWidth, params.height);
        path.close();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // The clip region is the path's own bounds, so the region is just the filled
        // quadrilateral.
        Region region = new Region();
        region.setPath(path, new Region(
                (int) bounds.left,
                (int) bounds.top,
                (int) bounds.right,
                (int) bounds.bottom
        ));

        return region.contains(
                (int) (x - params.leftMargin),
                (int) (y - params.topMargin)
        );
    }

    /**
     * Resizes the layout box to the bounding box of the rotated scaled image and keeps its centre.
     */
    public void scaleTo(float scale, float fx, float fy) {
        // Only the scale and box size change here; the angle stays, and the mirror does not affect
        // the box size. Example at angle 0: a 100x50 bitmap at scale 2 gives a 200x100 box, and a
        // box that was 100x50 moves its margins by -50 and -25.
        this.scale = scale;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        float threshold = Math.abs(this.angle) % 180;
        if (threshold > 90) {
            threshold = 180 - threshold;
        }
        double radian = Math.toRadians(threshold);
        double sin = Math.sin(radian), cos = Math.cos(radian);
        int newWidth = (int) (imageWidth * scale * cos + imageHeight * scale * sin);
        int newHeight = (int) (imageWidth * scale * sin + imageHeight * scale * cos);
        int leftDiff = (params.width - newWidth) / 2;
        int topDiff = (params.height - newHeight) / 2;

        params.width = newWidth;
        params.height = newHeight;
        params.topMargin += topDiff;
        params.leftMargin += leftDiff;

        setLayoutParams(params);

        dstRect = null;
        invalidate();
    }

    /**
     * With relative set, the delta is animated over frames by the runnable, restarting any
     * rotation in progress; otherwise it is applied at once through applyRotation.
     */
    public void rotateTo(float angle, boolean relative) {
        if (relative) {
            rotateRunnable.stop();
            rotateRunnable.start(angle);
        } else {
            applyRotation(angle);
        }
    }

    /**
     * The bitmap must be non-null, since its size is read at once; its pixel size becomes the base
     * that the scale multiplies.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageWidth = this.bitmap.getWidth();
        this.imageHeight = this.bitmap.getHeight();
        this.srcRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());

        invalidate();
    }

    /**
     * Draws the image onto another canvas in parent coordinates, with box, margins and image size
     * all multiplied by scale, and rotates and mirrors about the centre of the scaled image.
     * Example: a 111x93 box at margins (10,20) with scale 0.5, holding a 100x50 image at view
     * scale 1, gives a 55x46 box at (5,10) and a destination of (7,20)-(57,45).
     */
    public void drawScaled(Canvas canvas, float scale) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        int viewWidth = (int) (params.width * scale);
        int viewHeight = (int) (params.height * scale);
        int leftMargin = (int) (params.leftMargin * scale);
        int topMargin = (int) (params.topMargin * scale);

        // Restoring to the prior count keeps the rotation from leaking into what the caller draws
        // next.
        int saveCount = canvas.getSaveCount();
        canvas.save();

        if (bitmap != null) {
            int imageWidth = (int) (this.scale * scale * this.imageWidth);
            int imageHeight = (int) (this.scale * scale * this.imageHeight);
            int leftDiff = (viewWidth - imageWidth) / 2;
            int topDiff = (viewHeight - imageHeight) / 2;

            RectF dstRect = new RectF(
                    leftDiff,
                    topDiff,
                    (viewWidth + imageWidth) / 2,
                    (viewHeight + imageHeight) / 2
            );
            dstRect.offset(leftMargin, topMargin);

            matrix.reset();
            matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());
            if (this.flip) {
                matrix.postScale(
                        -1, 1,
                        dstRect.centerX(),
                        dstRect.centerY()
                );
            }

            canvas.concat(matrix);
            canvas.drawBitmap(this.bitmap, this.srcRect, dstRect, null);
        }

        canvas.restoreToCount(saveCount);
    }

    public void setDecoration(Decoration decoration) {
        this.decoration = decoration;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * Keeps the state as the fallback for getState and starts the image load; scale, flip and
     * angle are applied only once the bitmap arrives.
     */
    public void setState(BoardState.ChildState state) {
        this.childState = state;
        this.goods = state.getGoods();
        this.decoration = state.getDecoration();
        loadImage(state);
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Compound assignment truncates the float deltas to whole pixels; it returns true in every
     * case.
     */
    public boolean moveBy(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.topMargin += y;
        params.leftMargin += x;
        setLayoutParams(params);

        return true;
    }

    public boolean isFlipped() {
        return this.flip;
    }

    /**
     * The box test runs first, so the region is built only for points inside the box.
     */
    public boolean containsPoint(float x, float y) {
        return containsPointInBounds(x, y) && containsPointInShape(x, y);
    }

    public float getAngle() {
        return this.angle;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Decoration getDecoration() {
        return this.decoration;
    }

    public Goods getGoods() {
        return this.goods;
    }

    public float getScale() {
        return this.scale;
    }

    public int getScaleHeight() {
        return (int) (this.scale * imageHeight);
    }

    public int getScaleWidth() {
        return (int) (this.scale * imageWidth);
    }

    /**
     * Without a bitmap, the state passed to setState is returned as is, or null if none was set.
     * Otherwise x and y are the box centre minus the bitmap centre, width and height are the
     * bitmap size, and the scale is the box width over the width of the unscaled bitmap rotated by
     * the angle. Example: angle 0, a 100x50 bitmap and a 200-wide box give scale 2 and transform
     * [2, 0, 0, 2], or [-2, 0, 0, 2] when mirrored.
     */
    public BoardState.ChildState getState() {
        if (bitmap == null) {
            return childState;
        }

        BoardState.ChildState state = new BoardState.ChildState();
        Rect layoutRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        Rect viewBounds = new Rect(
                params.leftMargin,
                params.topMargin,
                params.leftMargin + params.width,
                params.topMargin + params.height
        );
        state.setX(viewBounds.centerX() - layoutRect.centerX());
        state.setY(viewBounds.centerY() - layoutRect.centerY());
        int w = imageWidth;
        int h = imageHeight;
        state.setWidth(w);
        state.setHeight(h);

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        RectF bounds = new RectF(layoutRect);
        matrix.mapRect(bounds);
        float scale = params.width / bounds.width();
        matrix.reset();
        matrix.setRotate(angle);
        matrix.postScale(scale, scale);
        if (this.flip) {
            matrix.postScale(-1, 1);
        }
        float[] values = new float[9];
        matrix.getValues(values);
        state.setTransform(new float[]{
                values[0],
                values[1],
                values[3],
                values[4]
        });
        state.setGoods(goods);
        state.setDecoration(decoration);

        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a bitmap arrives.
        if (this.bitmap == null) {
            return;
        }

        int imageWidth = getScaleWidth();
        int imageHeight = getScaleHeight();
        if (this.dstRect == null) {
            int leftDiff = (getWidth() - imageWidth) / 2;
            int topDiff = (getHeight() - imageHeight) / 2;
            this.dstRect = new RectF(
                    leftDiff,
                    topDiff,
                    (imageWidth + getWidth()) / 2,
                    (imageHeight + getHeight()) / 2
            );
        }

        matrix.reset();
        // Rotation and mirror are about the view centre, and the border below is drawn under the
        // same matrix so it follows the rotated image.
        matrix.postRotate(angle, getWidth() / 2, getHeight() / 2);
        if (this.flip) {
            matrix.postScale(
                    -1, 1,
                    getWidth() / 2,
                    getHeight() / 2
            );
        }

        canvas.concat(matrix);
        canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, null);

        if (editing) {
            canvas.drawRect(this.dstRect, borderPaint);
        }
    }

    /**
     * Unlike applyRotation, setAngle, setFlip and setScale only store the value; they neither
     * resize the box nor redraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Animates a rotation of target degrees over about 200 ms by posting itself again each frame.
     * Each frame applies step times the milliseconds since the last frame, clamped so the total
     * lands exactly on the target. Example: a target of 90 gives 0.45 degrees per ms, so a frame
     * 16 ms after the previous one applies 7.2 degrees.
     */
    private class RotateRunnable implements Runnable {
        private float step;
        private float target;
        private float current;
        private long lastTime;
        private boolean running;
        private boolean stopped;

        /**
         * Clearing running lets start run again, and stopped makes an already posted run return
         * without posting itself again.
         */
        public void stop() {
            running = false;
            stopped = true;
        }

        public void start(float angle) {
            if (running) {
                return;
            }

            target = angle;
            step = target / 200;
            current = 0;
            lastTime = -1;
            stopped = false;
            running = true;
            post(this);
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }

            if (current != target) {
                long currentTime = System.currentTimeMillis();
                // The first frame has no previous time, so it applies a zero delta and only
                // records the clock.
                long threshold = lastTime == -1 ? 0 : currentTime - lastTime;
                float currentAngle = threshold * step;
                if (current < target && current + currentAngle > target) {
                    currentAngle = target - current;
                } else if (current > target && current + currentAngle < target) {
                    currentAngle = target - current;
                }

                // Each frame passes only its own increment, because applyRotation applies a delta
                // to the stored angle.
                rotateTo(currentAngle, false);
                current += currentAngle;
                if (current == target) {
                    stop();
                }
                lastTime = currentTime;
            }
            if (!stopped) {
                post(this);
            }
        }
    }
}
