/*
 * Draws a template in miniature as filled gray polygons, one per child, scaled to the view's width
 * inside its padding.
 */
package com.tordelix.collocation.views.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Show a small template
 */
public class TemplatePreview extends View {

    private Template mTemplate;

    private Paint mFramePaint;
    private int mFrameColor;

    public TemplatePreview(Context context) {
        super(context);
        init();
    }

    public TemplatePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplatePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        mFrameColor = 0xff888888;
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(mFrameColor);
    }

    /**
     * Only stores the template and requests a redraw. Scaling happens on every draw, so the
     * drawing follows changes in view size.
     */
    public void setTemplate(Template template) {
        mTemplate = template;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int contentWidth = width - paddingLeft - paddingRight;

        Template scaledTemplate = mTemplate.scaleByWidth(contentWidth);
        for (Template.TemplateChild child : scaledTemplate.getChildren()) {
            Path p = genPath(child.getCoordinates(), paddingLeft, paddingTop);
            canvas.drawPath(p, mFramePaint);
        }
    }

    /**
     * Builds a closed outline: the first point starts it, each later point adds a line, and the
     * last point closes it back to the start. A single point only moves the pen and draws nothing.
     */
    private Path genPath(int[][] coordinates, int offsetX, int offsetY) {
        Path path = new Path();
        for (int i = 0; i < coordinates.length; i++) {
            int[] co = new int[]{
                    coordinates[i][0] + offsetX,
                    coordinates[i][1] + offsetY
            };
            if (i == 0)
                path.moveTo(co[0], co[1]);
            else {
                path.lineTo(co[0], co[1]);
                if (i == coordinates.length - 1) {
                    path.close();
                }
            }
        }
        return path;
    }
}
