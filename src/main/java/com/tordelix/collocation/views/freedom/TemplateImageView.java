/*
 * Fetches an image for a template item, crops its center to the item's original aspect ratio, and
 * then either clips it to the polygon given by the item's mask points or passes it to
 * BitmapUtils.removeWhiteBackground. Loading starts from setTemplateItem when the second PNG URL
 * is non-empty. The load callback stores the processed bitmap and a rect covering all of it, then
 * invalidates. onDraw relies on the base onDraw to fill bounds and apply the item transform first.
 * drawContent lays out the same bitmap again on an outside canvas at a given scale, without
 * touching the view's bounds or matrix fields.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.util.BitmapUtils;

public class TemplateImageView extends TemplateItemView {

    /**
     * Result of the crop and the mask or filter step. It stays null until the load callback runs,
     * and both draw paths skip drawing while it is null.
     */
    Bitmap maskedBitmap;
    Bitmap sourceBitmap;
    /**
     * Source rect covering all of maskedBitmap, so drawBitmap stretches the whole bitmap into the
     * item bounds.
     */
    Rect bounds2;

    private Paint paint;

    public TemplateImageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void loadImage(String url) {
        AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader(getContext());
        asyncBitmapLoader.loadBitmap(url, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                sourceBitmap = bitmap;

                // Mask points are scaled against this cropped size, not against the downloaded
                // bitmap.
                maskedBitmap = cropCenterToRatio(sourceBitmap, templateItem.getOriginWidth(), templateItem.getOriginHeight());

                if (templateItem.getMaskSpec() != null) {
                    maskedBitmap = applyMask(maskedBitmap, templateItem.getMaskSpec());
                } else {
                    maskedBitmap = applyDefaultFilter(maskedBitmap);
                }
                bounds2 = new Rect(0, 0, maskedBitmap.getWidth(), maskedBitmap.getHeight());

                invalidate();
            }
        });
    }

    static Bitmap applyDefaultFilter(Bitmap source) {
        return BitmapUtils.removeWhiteBackground(source);
    }

    /**
     * Takes the largest centered region with the ratio width:height. For a 400x300 source and a
     * 100x50 item, scale is min(4, 6) = 4, giving a 400x200 region that starts at (0, 50).
     */
    static Bitmap cropCenterToRatio(Bitmap source, float width, float height) {
        float scale = Math.min(source.getWidth() / width, source.getHeight() / height);
        int sw = (int) (scale * width);
        int sh = (int) (scale * height);
        return Bitmap.createBitmap(source, (source.getWidth() - sw) / 2, (source.getHeight() - sh) / 2, sw, sh);
    }

    /**
     * Mask points are fractions of the bitmap size. The result is sized to the points' bounding
     * box, and the polygon is drawn relative to the box's top-left corner. For points (0.1,0.2),
     * (0.9,0.2) and (0.5,0.8) on a 100x100 bitmap, the box spans x 10..90 and y 20..80, giving an
     * 80x60 result.
     */
    private static Bitmap applyMask(Bitmap source, Template.TemplateItem.MaskSpec[] masks) {
        int sw = source.getWidth();
        int sh = source.getHeight();

        Path path = new Path();

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = 0; i < masks.length; i++) {
            int x = (int) (masks[i].getX() * sw);
            int y = (int) (masks[i].getY() * sh);
            if (x < minX) {
                minX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
        }

        for (int i = 0; i < masks.length; i++) {
            int x = (int) (masks[i].getX() * sw) - minX;
            int y = (int) (masks[i].getY() * sh) - minY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
                if (i == masks.length - 1) {
                    path.close();
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(maxX - minX, maxY - minY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The opaque polygon acts as the alpha mask. With SRC_IN, the bitmap drawn next keeps only
        // the pixels inside it, and the -minX, -minY shift lines the bitmap up with the shifted
        // path.
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, -minX, -minY, paint);

        return result;
    }

    @Override
    public void drawContent(Canvas canvas, float scale) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        // Converts the view's frame in the parent into the coordinates of the target canvas.
        int w = (int) (params.width * scale);
        int h = (int) (params.height * scale);
        int x = (int) (params.leftMargin * scale);
        int y = (int) (params.topMargin * scale);

        Template.TemplateItem newTemplateItem = templateItem.convertTo(scale, 0, 0);

        // 绘制缩放版本
        int save = canvas.getSaveCount();
        canvas.save();

        // Centers the scaled item size inside the scaled frame, then moves it by the scaled
        // margins, mirroring the base onDraw but in parent coordinates. This local rect shadows
        // the bounds field.
        RectF bounds = new RectF(
                (w - newTemplateItem.getWidth()) / 2,
                (h - newTemplateItem.getHeight()) / 2,
                (w + newTemplateItem.getWidth()) / 2,
                (h + newTemplateItem.getHeight()) / 2
        );
        bounds.offset(x, y);

        float[] m = newTemplateItem.getTransform();
        if (m != null) {
            RectF newBounds = new RectF(bounds);
            Matrix matrix = new Matrix();
            // Only the 2x2 linear part of the item transform is used. The post-translation moves
            // the mapped rect's center back onto the bounds center, so the transform acts about
            // that center.
            matrix.setValues(new float[]{m[0], m[1], 0, m[2], m[3], 0, 0, 0, 1});
            matrix.mapRect(newBounds);
            matrix.postTranslate(bounds.centerX() - newBounds.centerX(), bounds.centerY() - newBounds.centerY());
            canvas.concat(matrix);
        }

        if (maskedBitmap != null) {
            canvas.drawBitmap(maskedBitmap, bounds2, bounds, paint);
        }

        // Restoring to the count read before save() drops the concatenated transform, so later
        // drawing on the shared canvas is unaffected.
        canvas.restoreToCount(save);
    }

    @Override
    public void setTemplateItem(Template.TemplateItem templateItem) {
        super.setTemplateItem(templateItem);
        bounds = null;

        // Without a second PNG URL nothing is loaded, and this view draws no bitmap.
        if (!TextUtils.isEmpty(templateItem.getPngImageUrl2())) {
            loadImage(templateItem.getPngImageUrl2());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw has already set bounds and applied the item transform, so the bitmap is
        // drawn inside that transformed frame.
        if (maskedBitmap != null) {
            canvas.drawBitmap(maskedBitmap, bounds2, bounds, paint);
        }
    }
}
