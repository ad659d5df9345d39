/*
 * An ImageView that clips what it draws to the alpha of a shape bitmap set with setShapeResource.
 * onDraw paints white, lets ImageView draw its image, then draws the shape stretched over the
 * whole view with a DST_IN paint, so only pixels under opaque parts of the shape remain.
 * Nine-patch shapes stretch by their patch data; other shapes are scaled whole.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShapeImageView extends ImageView {

    private Bitmap bitmap;
    private NinePatch ninePatch;
    private Rect srcRect;
    private Rect destRect;
    private Paint paint;

    public ShapeImageView(Context context) {
        super(context);
        initPaint();
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Drawing on a software layer with DST_IN lets the shape's alpha mask the pixels already
        // drawn in this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        destRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        super.onDraw(canvas);
        destRect.set(0, 0, getWidth(), getHeight());
        // The bitmap must be set through setShapeResource before the view first draws, since it is
        // read here.
        if(NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            ninePatch.draw(canvas, destRect, paint);
        }else {
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setShapeResource(int res) {
        // Decodes the shape and records its full size as the source rectangle; ninePatch is built
        // only when the bitmap carries nine-patch data.
        bitmap = BitmapFactory.decodeResource(getResources(), res);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean result = NinePatch.isNinePatchChunk(chunk);
        if ( result ) {
            ninePatch = new NinePatch(bitmap, chunk, null);
        }
    }

}
