/*
 * Drawing surface that turns touch strokes into paths and reports them to a listener. Each down
 * starts a new path tagged with the current color. Each move extends the path, records the point,
 * redraws and reports the point. Each up hands the stroke's point list to the listener. paths and
 * colors are parallel lists kept in step, and onDraw replays them with one shared paint.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Point;

public class DrawLineImageView extends View {
	private Paint paint;
	private int drawColor;
	private OnDrawListener listener;
	/**
	 * Parallel to colors: index i of each list describes one stroke, so both must grow and shrink
	 * together.
	 */
	List<Path> paths = new ArrayList<Path>();
	List<Integer> colors = new ArrayList<Integer>();

	/**
	 * Drops all strokes and their colors together, then redraws the empty view.
	 */
	public void clear(){
		paths.clear();
		colors.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each stroke sets the shared paint's color before drawing, so strokes keep their own
		// colors but share one width.
		for(int i = 0;i<paths.size();i++){
			Path path = paths.get(i);
			Integer color = colors.get(i);
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Points of the current stroke, in whole pixels of this view.
	 */
	private List<Point> points = new ArrayList<>();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view passes events to the default handling and records nothing.
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			// Each down starts a new path and a new list of points, so a finished stroke handed
			// to onStrokeFinished keeps its own points.
			case MotionEvent.ACTION_DOWN: {
				points = new ArrayList<>();
				Path path = new Path();
				path.moveTo(event.getX(), event.getY());
				paths.add(path);
				colors.add(drawColor);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				// A color of 0 draws nothing and records no points, but each move is still
				// reported to onPointDrawn.
				if (drawColor != 0) {
					points.add(new Point((int) x, (int) y));
					Path lastPath = paths.get(paths.size() - 1);
					lastPath.lineTo(event.getX(), event.getY());
					invalidate();
				}

				// The listener must be set before touch input arrives, since move and up events
				// call it without a null check.
				listener.onPointDrawn(new Point((int) x, (int) y));
				break;
			}
			case MotionEvent.ACTION_UP:
				listener.onStrokeFinished(points);
				break;

		}
		// Returning true for every action keeps the following moves and the up coming to this view
		// after the down.
		return true;
	}

	public void setOnDrawListener(OnDrawListener listener) {
		this.listener = listener;
	}

	public void setDrawColor(int drawColor) {
		this.drawColor = drawColor;
	}

	public interface OnDrawListener {
		/*** called after one stroke finished
		 * @param points points recorded during the stroke, in this view's coordinates */
		public void onStrokeFinished(List<Point> points);

		public void onPointDrawn(Point displayPosition);
	}

	/**
	 * The paint is shared, so a new width applies to all strokes on the next redraw, not just
	 * later ones.
	 */
	public void setStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStrokeWidth(10);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// Strokes are red until setDrawColor is called.
		drawColor = Color.RED;
	}

	public DrawLineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public DrawLineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DrawLineImageView(Context context) {
		super(context);
		initPaint();
	}
}
