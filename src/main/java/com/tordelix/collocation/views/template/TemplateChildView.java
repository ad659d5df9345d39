package com.tordelix.collocation.views.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One polygon cell of a TemplateLayout. Its photo covers the cell and can be panned with a finger;
 * once the finger leaves the cell the layout takes over the drag (onOutSide) and drops the photo
 * on another cell, or calls snap to bring it back.
 */
public class TemplateChildView extends View {

    public enum State {
        NORMAL, MOVE, TOUCH_INSIDE, TOUCH_OUTSIDE
    }

    public interface OnTemplateListener {
        void onOutSide(TemplateChildView view);
    }

    private Path path = new Path();
    private Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();

    private Bitmap photo;
    private State state = State.NORMAL;
    private OnTemplateListener listener;

    /**
     * The photo's pan offset from its fitted, centred position.
     */
    private float offsetX, offsetY;
    private float lastX, lastY;
    private boolean outside;

    public TemplateChildView(Context context, Template.TemplateChild child) {
        super(context);
        // The polygon is kept relative to the cell's top-left corner.
        int[] corner = child.getCoordinate();
        int[][] points = child.getCoordinates();
        for (int i = 0; i < points.length; i++) {
            float x = points[i][0] - corner[0];
            float y = points[i][1] - corner[1];
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void bindPhoto(Bitmap photo) {
        this.photo = photo;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setFrameWidth(int frameWidth) {
        framePaint.setStrokeWidth(frameWidth);
        invalidate();
    }

    public void setOnTemplateListener(OnTemplateListener listener) {
        this.listener = listener;
    }

    public void setState(State state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * Puts the photo back to its fitted position.
     */
    public void snap() {
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /**
     * Keeps the photo covering the whole cell.
     */
    private void clampOffset() {
        float scale = Math.max((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        float maxX = (photo.getWidth() * scale - getWidth()) / 2;
        float maxY = (photo.getHeight() * scale - getHeight()) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo != null) {
            // Scaled to cover the cell, centred, then moved by the pan offset.
            float scale = Math.max((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2 + offsetX,
                    (getHeight() - photo.getHeight() * scale) / 2 + offsetY);
            // The photo being dragged is drawn faded.
            photoPaint.setAlpha(state == State.MOVE || state == State.TOUCH_OUTSIDE ? 128 : 255);
            int save = canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(photo, matrix, photoPaint);
            canvas.restoreToCount(save);
        }
        // A drop target is framed green, every other cell white.
        framePaint.setColor(state == State.TOUCH_INSIDE ? Color.GREEN : Color.WHITE);
        canvas.drawPath(path, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                outside = false;
                return photo != null;
            case MotionEvent.ACTION_MOVE:
                if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                    // Leaving the cell hands the drag to the layout, once per gesture.
                    if (!outside) {
                        outside = true;
                        if (listener != null) {
                            listener.onOutSide(this);
                        }
                    }
                } else if (!outside) {
                    offsetX += x - lastX;
                    offsetY += y - lastY;
                    clampOffset();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }
}
