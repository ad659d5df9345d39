/*
 * Draws a loading indicator of four colored circles in the corners of a width-by-width square.
 * While animating, every circle slides clockwise along its edge toward the next corner. At each
 * repeat the colors rotate one place, and the offset restarts at 0 on the next frame. Each corner
 * therefore takes the color that just arrived, so the motion looks continuous. radius and travel
 * are recomputed in onDraw and read by the animation.
 */
package com.tordelix.collocation.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class ProgressView extends View {
  /**
   * Pixels each circle has moved along its edge; ProgressAnimation writes it and onDraw reads it.
   */
  int offset = 0;

  Paint paint;

  private boolean animating = true;
  private long duration = 700;

  private ProgressAnimation animation;
  int[] colors;
  int greenColor = Color.parseColor("#67da9f");
  int redColor = Color.parseColor("#fc5658");
  int orangeColor = Color.parseColor("#ffb12e");
  int tealColor = Color.parseColor("#5cd0ca");

  int startX;
  int radius;
  int travel;

  public ProgressView(Context context) {
    super(context);
    init();
  }

  public ProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    colors = new int[]{
      greenColor, redColor, orangeColor, tealColor
    };

    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    animation = new ProgressAnimation();
    animation.setDuration(duration);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // Restores the starting color order and puts every circle back in its corner once the
        // animation ends.
        colors = new int[]{
          greenColor, redColor, orangeColor, tealColor
        };
        offset = 0;
        invalidate();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
        // Rotates right by one, turning {g, r, o, t} into {t, g, r, o}, so the top-right circle
        // takes the color of the circle that just reached it.
        int last = colors[colors.length - 1];
        colors[3] = colors[2];
        colors[2] = colors[1];
        colors[1] = colors[0];
        colors[0] = last;
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }

    });

    animation.setInterpolator(new LinearInterpolator());
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
  }

  public void startAnimation() {
    animating = true;

    // Clears any earlier animation, then attaches the same shared instance again.
    this.clearAnimation();
    this.setAnimation(animation);
  }

  public void stopAnimation() {
    animating = false;
    this.clearAnimation();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = this.getWidth();

    startX = 0;

    // y values also come from the width. travel is width minus two radii, the center distance
    // between adjacent corners: for width 100, radius is 20 and travel 60.
    radius = width / 5;

    travel = width * 3 / 5;

    int x, y;

    // g
    x = startX + radius + offset;
    y = startX + radius;
    paint.setColor(colors[0]);
    canvas.drawCircle(x, y, radius, paint);

    // r
    x = width - startX - radius;
    y = startX + radius + offset;
    paint.setColor(colors[1]);
    canvas.drawCircle(x, y, radius, paint);

    // y
    x = width - startX - radius - offset;
    y = width - startX - radius;
    paint.setColor(colors[2]);
    canvas.drawCircle(x, y, radius, paint);

    // t
    x = startX + radius;
    y = width - startX - radius - offset;
    paint.setColor(colors[3]);
    canvas.drawCircle(x, y, radius, paint);
  }

  /**
   * Each cycle holds still for the first 8/21 of the duration, about 267 ms of 700, then moves
   * linearly over the remaining 13/21. At interpolatedTime 0.69, (0.69 - 0.381) / 0.619 is about
   * 0.5, so offset is half of travel.
   */
  private class ProgressAnimation extends Animation {
    float threshold = 8f / 21;
    float scale = 13f / 21;

    public ProgressAnimation() {
    }

    @Override
    public boolean willChangeBounds() {
      return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      if (interpolatedTime < threshold) {
        offset = 0;
      } else {
        offset = (int) (travel * (interpolatedTime - threshold) / scale);
      }
      // travel stays 0 until the first onDraw, so frames before that leave every circle in place.
      ProgressView.this.invalidate();
    }

  }
}
