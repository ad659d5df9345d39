/*
 * Composes several bitmaps onto one canvas. drawBitmaps caps the count at JoinLayout's layout
 * count and takes its ratios. drawBitmapsWithScale then scales each bitmap and moves it to the
 * position JoinLayout gives for its index. cutCircleBitmap clears a circular bite from each tile,
 * rotated by that index's angle.
 */
package com.tordelix.collocation.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class JoinBitmaps
{
  /**
   * The copy is ARGB_8888 so that CLEAR leaves transparent pixels. The circle has radius width/2
   * and centre x = width*(1.5-gap): for width 100 and gap 0.15, the centre is 135 and the radius
   * 50, so x 85–100 is cleared before rotation about the centre.
   */
  public static final Bitmap cutCircleBitmap(Bitmap bitmap, int width, int height, int rotation, float gap)
  {
    Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    int radius = Math.round(width / 2.0F);
    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    // A rotation of 360 means no neighbour overlaps this bitmap
    if (rotation != 360)
    {
      Matrix matrix = new Matrix();
      matrix.setRotate(rotation, width / 2, height / 2);
      canvas.setMatrix(matrix);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      canvas.drawCircle(width * (1.5F - gap), radius, radius, paint);
    }
    return result;
  }

  public static final void drawBitmaps(Canvas canvas, int size, List<Bitmap> bitmaps)
  {
    if (bitmaps != null && !bitmaps.isEmpty())
    {
      int count = Math.min(bitmaps.size(), JoinLayout.getLayoutCount());
      float[] ratios = JoinLayout.getRatios(count);
      drawBitmapsInLayout(canvas, size, bitmaps, count, ratios);
    }
  }

  public static final void drawBitmapsInLayout(Canvas canvas, int size, List<Bitmap> bitmaps, int count, float[] ratios)
  {
    drawBitmapsWithScale(canvas, size, bitmaps, count, ratios, 0.15F);
  }

  public static final void drawBitmapsWithScale(Canvas canvas, int size, List<Bitmap> bitmaps, int count, float[] ratios, float gap)
  {
    if (bitmaps != null)
    {
      float[] angles = JoinLayout.getAngles(count);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      Matrix scaleMatrix = new Matrix();
      scaleMatrix.postScale(ratios[0], ratios[0]);
      canvas.save();
      // Null entries are skipped but still use up their index, so positions and angles stay tied
      // to list order.
      for (int index = 0; index < Math.min(count, bitmaps.size()); index++)
      {
        Bitmap bitmap = bitmaps.get(index);
        if (bitmap != null)
        {
          Matrix matrix = new Matrix();
          // Stretches the bitmap to size×size without keeping the aspect ratio, then applies
          // ratios[0]; a 200px bitmap with size 100 and ratio 0.5 ends up 50px.
          matrix.postScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
          // Each tile is drawn inside its own save/restore, so the translations do not accumulate
          // across indexes.
          canvas.save();
          matrix.postConcat(scaleMatrix);
          float[] position = JoinLayout.getPosition(count, index, size, ratios);
          canvas.translate(position[0], position[1]);
          Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
          scaled = cutCircleBitmap(scaled, scaled.getWidth(), scaled.getHeight(), (int) angles[index], gap);
          canvas.drawBitmap(scaled, 0.0F, 0.0F, paint);
          canvas.restore();
        }
      }
      canvas.restore();
    }
  }
}
