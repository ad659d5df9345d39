/*
 * Draws four filled circles at the corners of a width-by-width square and animates them chasing
 * each other round it. ProgressAnimation loops forever and writes animationOffset each frame from
 * travelDistance, which onDraw recomputes from the width. Each repeat rotates the color array, so
 * a color that has slid to the next corner stays there when the offset resets. startAnimation
 * attaches the animation, and its end restores the initial colors and offset.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Class which is responsible for the actual drawing of the loading indicator.
 *
 */
public class ProgressView extends View {

	Paint paint;
	int baseOffset;
	int circleRadius;
	/**
	 * Equals width minus two radii, within integer rounding, so a circle moving this far ends at
	 * the next corner. Example: width 100 gives radius 20 and travel 60.
	 */
	int travelDistance;

	private ProgressAnimation progressAnimation;

	private boolean restartPending = true;

	/**
	 * Length of one pass along an edge, in milliseconds.
	 */
	private long animationDuration = 700L;

	int firstColor = Color.parseColor("#67da9f");
	int secondColor = Color.parseColor("#fc5658");
	int thirdColor = Color.parseColor("#ffb12e");
	int fourthColor = Color.parseColor("#5cd0ca");
	/**
	 * colors[i] paints circle i, clockwise from top-left.
	 */
	int[] colors = new int[] { firstColor, secondColor, thirdColor, fourthColor };

	int animationOffset = 0;

	/**
	 * Basic constructor which initialises the Paint object and the animation
	 *
	 * @param context
	 */
	public ProgressView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Basic constructor which initialises the Paint object and the animation
	 *
	 * @param context
	 * @param attrs
	 */
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Basic constructor which initialises the Paint object and the animation
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		progressAnimation = new ProgressAnimation();
		progressAnimation.setDuration(animationDuration);
		progressAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// 颜色列表循环右移
				int temp = colors[3];
				colors[3] = colors[2];
				colors[2] = colors[1];
				colors[1] = colors[0];
				colors[0] = temp;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores the starting order and offset so the idle view is drawn as at the
				// start.
				colors = new int[] { firstColor, secondColor, thirdColor, fourthColor };
				animationOffset = 0;
				invalidate();
			}
		});
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.setRepeatCount(Animation.INFINITE);
		progressAnimation.setRepeatMode(Animation.RESTART);
	}

	public void startAnimation() {
		restartPending = true;
		// Clearing first replaces any animation already attached before the progress animation is
		// set again.
		clearAnimation();
		setAnimation(progressAnimation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int width = getWidth();
		baseOffset = 0;
		circleRadius = width / 5;
		travelDistance = width * 3 / 5;

		// All y positions also use the width, so the drawing assumes a square area. Circle 0 moves
		// right, circle 1 down, circle 2 left and circle 3 up, each along its own edge.
		int posX = baseOffset + circleRadius + animationOffset;
		int posY = baseOffset + circleRadius;
		paint.setColor(colors[0]);
		canvas.drawCircle(posX, posY, circleRadius, paint);

		posX = width - baseOffset - circleRadius;
		posY = baseOffset + circleRadius + animationOffset;
		paint.setColor(colors[1]);
		canvas.drawCircle(posX, posY, circleRadius, paint);

		posX = width - baseOffset - circleRadius - animationOffset;
		posY = width - baseOffset - circleRadius;
		paint.setColor(colors[2]);
		canvas.drawCircle(posX, posY, circleRadius, paint);

		posX = baseOffset + circleRadius;
		posY = width - baseOffset - circleRadius - animationOffset;
		paint.setColor(colors[3]);
		canvas.drawCircle(posX, posY, circleRadius, paint);
	}

	/**
	 * Animation used to draw Progress circles.
	 *
	 */
	private class ProgressAnimation extends Animation {
		float startFraction = 0.3809524f;		// 8/21
		float fractionRange = 0.61904764f;	// 1f - startFraction

		public ProgressAnimation() {
		}

		/**
		 * 计算transformation
		 * <br>注意只能是线性的插值，否则结果不正确
		 *
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The first 8/21 of each cycle holds still, and the rest maps linearly onto 0 to
			// travelDistance. Example: travel 60 at interpolatedTime 0.6904762 gives offset 30.
			if (interpolatedTime < startFraction) {
				animationOffset = 0;
			} else {
				animationOffset = (int) (travelDistance * (interpolatedTime - startFraction) / fractionRange);
			}
			invalidate();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

}
