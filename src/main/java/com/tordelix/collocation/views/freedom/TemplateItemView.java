/*
 * Abstract base for one item view on a template board. It holds the item model, the linked goods,
 * and edit state such as angle, scale, flip and editing. setTemplateItem places the view in a
 * FrameLayout parent at the axis-aligned box that the item rectangle covers after its transform is
 * applied about the rectangle's center, and it clears the cached bounds and matrix. onDraw
 * rebuilds both lazily: bounds centers the item size in the view, and the matrix applies the same
 * transform about that center, so subclasses that draw after super.onDraw get transformed content.
 * The remaining hooks do nothing here.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Template;

public abstract class TemplateItemView extends View {

    /**
     * Item rect centered in this view's own coordinates. It is null until the first onDraw after
     * setTemplateItem.
     */
    protected RectF bounds;

    protected Goods goods;
    protected Template.TemplateItem templateItem;
    /**
     * Cached transform for onDraw. It is built once per template item and reset to null by
     * setTemplateItem.
     */
    protected Matrix matrix;

    private float angle = 0, scale = 1;
    private boolean editing = false, flipped = false;
    protected int editBackgroundColor = Color.TRANSPARENT;

    public TemplateItemView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
    }

    /**
     * Draws the item onto a canvas for the whole board at the given scale, instead of onto this
     * view's own canvas.
     */
    public abstract void drawContent(Canvas canvas, float scale);

    public boolean canDrag(float x, float y) {
        return true;
    }

    /**
     * Works in parent coordinates taken from the layout margins. Left and top edges count as
     * inside; right and bottom edges do not.
     */
    private boolean containsPoint(float x, float y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        return x >= params.leftMargin
                && x < params.leftMargin + params.width
                && y >= params.topMargin
                && y < params.topMargin + params.height;
    }

    /**
     * 是否是可编辑的节点
     */
    public boolean isEditable() {
        // Base items are not editable, so setEditing and setEditBackgroundColor cause no redraw
        // unless a subclass returns true.
        return false;
    }

    public boolean hitTest(float x, float y) {
        return containsPoint(x, y);
    }

    public float getAngle() {
        return angle;
    }

    public int getEditBackgroundColor() {
        return editBackgroundColor;
    }

    public Goods getGoods() {
        return goods;
    }

    public float getScale() {
        return scale;
    }

    public boolean isEditing() {
        return editing;
    }

    public BoardState.ChildState getState() {
        return null;
    }

    public Template.TemplateItem getTemplateItem() {
        return templateItem;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void onEditEnd() {

    }

    public void onFlipChanged(float scale, boolean animation) {

    }

    public void onStateChanged(BoardState.ChildState state) {
    }

    public void onTransform(float angle, float scale, float sign) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed on the first draw because the view's size is known only after layout.
        if (bounds == null) {
            bounds = new RectF(
                    (getWidth() - templateItem.getWidth()) / 2,
                    (getHeight() - templateItem.getHeight()) / 2,
                    (getWidth() + templateItem.getWidth()) / 2,
                    (getHeight() + templateItem.getHeight()) / 2
            );
        }

        float[] m = templateItem.getTransform();
        if (m != null) {
            if (matrix == null) {
                RectF oldBounds = new RectF(bounds);
                RectF newBounds = new RectF(bounds);
                matrix = new Matrix();
                // The item transform supplies only a 2x2 linear part with no translation. The
                // post-translation keeps the rect's center in place.
                matrix.setValues(new float[]{m[0], m[1], 0, m[2], m[3], 0, 0, 0, 1});
                matrix.mapRect(newBounds);
                float dx = oldBounds.centerX() - newBounds.centerX();
                float dy = oldBounds.centerY() - newBounds.centerY();
                matrix.postTranslate(dx, dy);
            }

            canvas.concat(matrix);
        }
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setEditBackgroundColor(int color) {
        editBackgroundColor = color;
        if (isEditable()) {
            invalidate();
        }
    }

    public void setEditing(boolean editing) {
        // The editing flag is stored only for editable items. For other items the call has no
        // effect.
        if (isEditable()) {
            this.editing = editing;
            invalidate();
        }
    }

    public void setFlip(boolean flipped) {
        this.flipped = flipped;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTemplateItem(Template.TemplateItem templateItem) {
        this.templateItem = templateItem;
        bounds = null;
        matrix = null;

        // 在此设置帧
        int x, y, width, height;

        // The frame is built the same way as the matrix in onDraw, but from the item's position in
        // the parent.
        float[] m = templateItem.getTransform();
        if (templateItem.getTransform() != null) {
            RectF oldBounds = new RectF();
            oldBounds.set(
                    this.templateItem.getX(),
                    this.templateItem.getY(),
                    this.templateItem.getX() + this.templateItem.getWidth(),
                    this.templateItem.getY() + this.templateItem.getHeight()
            );
            RectF newBounds = new RectF(oldBounds);
            Matrix matrix = new Matrix();
            matrix.setValues(new float[]{m[0], m[1], 0, m[2], m[3], 0, 0, 0, 1});
            matrix.mapRect(newBounds);
            float dx = oldBounds.centerX() - newBounds.centerX();
            float dy = oldBounds.centerY() - newBounds.centerY();
            matrix.postTranslate(dx, dy);


            // Example: an item at (0,0) sized 100x50 with the quarter-turn transform {0,-1,1,0}
            // first maps to x -50..0, y 0..100. Moving that center (-25,50) back to (50,25) gives
            // dx 75 and dy -25, so the frame is 50x100 at (25,-25).
            RectF outside = new RectF(oldBounds);
            matrix.mapRect(outside);

            // Casting to int truncates the box edges toward zero.
            x = (int) outside.left;
            y = (int) outside.top;
            width = (int) outside.width();
            height = (int) outside.height();
        } else {
            x = (int) this.templateItem.getX();
            y = (int) this.templateItem.getY();
            width = (int) this.templateItem.getWidth();
            height = (int) this.templateItem.getHeight();
        }

        // The view is sized to the transformed box. onDraw later centers the untransformed item
        // size inside it before applying the same transform.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }
}
