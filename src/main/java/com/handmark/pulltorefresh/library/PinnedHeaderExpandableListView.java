/*
 * Draws a group header pinned over the top of an expandable list and routes taps on it. A
 * header-update listener supplies the view. onMeasure sizes it, and onScroll calls refreshHeader
 * to fill it for the first visible group and slide it up as the next group's row arrives. onLayout
 * keeps that slide offset, and dispatchDraw paints the header over the rows. dispatchTouchEvent
 * takes gestures that start on the header, and the list stays its own scroll listener, forwarding
 * to any listener set from outside.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 可固定位于列表顶部的view
	 */
	private View headerView;
	/**
	 * Measured size of the header, set in onMeasure and used by every header layout call; both
	 * stay 0 while there is no header.
	 */
	private int headerWidth;
	private int headerHeight;
	
	/**
	 * 是否在header上按下
	 */
	private boolean headerPressed = false;
	
	/**
	 * 这个界面不仅在点击header时展开/收起，还可以点击header中的自定义view，此对象指当前按下在哪个view上
	 */
	private View pressedChild;
	
	/**
	 * When true, a tap on the header toggles the group under it; otherwise only groupClickListener
	 * is told.
	 */
	protected boolean expandOnHeaderClick = false;

	/**
	 * Kept so taps on the pinned header can be reported as group clicks too.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener;
	private AbsListView.OnScrollListener scrollListener;
	private OnHeaderUpdateListener headerUpdateListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public static interface OnHeaderUpdateListener {
		public View getHeaderView();

		public void updateHeader(View headerView, int groupPosition);
	}

	/**
	 * Hit-tests only the direct children, top-most first, against coordinates in the header's own
	 * space. It returns the parent itself when it is not a ViewGroup or no clickable child
	 * contains the point.
	 */
	private View findClickableChildAt(View parent, int x, int y) {
		if(parent instanceof ViewGroup){
			ViewGroup group = (ViewGroup) parent;
			parent = group;
			final int childCount = group.getChildCount();

			final boolean customOrder = isChildrenDrawingOrderEnabled();
			View target = null;
			for (int i = childCount - 1; i >= 0; i--) {
				final int childIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;
				final View child = group.getChildAt(childIndex);
				if (isClickableAt(child, x, y)) {
					target = child;
					break;
				}
			}

			if (target != null) {
				parent = target;
			}
		}

		return parent;
	}

	private void initView() {
		// setOnScrollListener(this) goes through the override below, so the forwarded listener
		// starts out null.
		setFadingEdgeLength(0);
		setOnScrollListener(this);
	}

	private boolean isClickableAt(View view, int x, int y) {
		return view.isClickable() && (y >= view.getTop() && y <= view.getBottom()) && (x >= view.getLeft() && x <= view.getRight());
	}

	protected void refreshHeader() {
		if (headerView == null) {
			return;
		}

		// If the row after the first visible one is the first row of the next group, the header is
		// pushed up by as much as that row overlaps it, so the two meet. Example: headerHeight 60
		// and that row's top at 20 gives offset 40, and the header is laid out from -40 to 20.
		final int firstPosition = getFirstVisiblePosition();
		final long firstPositionLong = getExpandableListPosition(firstPosition);
		final int firstPositionGroupPosition = getPackedPositionGroup(firstPositionLong);

		final long firstPositionNextLong = getExpandableListPosition(firstPosition + 1);
		final int firstPositionNextGroupPosition = getPackedPositionGroup(firstPositionNextLong);

		if (firstPositionNextGroupPosition == firstPositionGroupPosition + 1) {
			View firstView = getChildAt(1);
			if (firstView == null) {
				Log.w("PinnedHeaderExpandableListView", "Warning : refreshHeader getChildAt(1)=null");
				return;
			}
			
			if (firstView.getTop() <= headerHeight) {
				final int offset = headerHeight - firstView.getTop();
				headerView.layout(0, -offset, headerWidth, headerHeight - offset);
			} else {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
		} else {
			headerView.layout(0, 0, headerWidth, headerHeight);
		}

		if (headerUpdateListener != null) {
			headerUpdateListener.updateHeader(headerView, firstPositionGroupPosition);
		}
	}

	@Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them.
        super.dispatchDraw(canvas);
        
        if(headerView != null && headerView.getVisibility() == View.VISIBLE) {
        	drawChild(canvas, headerView, getDrawingTime());
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean processOK;
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int itemPosition = pointToPosition(x, y);
		
		// Every event inside the header's vertical band that belongs to a gesture begun on the
		// header is consumed here and never reaches the list, including moves.
		if (headerView != null && (y >= headerView.getTop() && y <= headerView.getBottom())
				&& (event.getAction() == MotionEvent.ACTION_DOWN || headerPressed)) {
			// DOWN records which clickable part of the header was hit. UP clicks that part only if
			// the same one is still under the finger; otherwise the tap counts as a click on the
			// group at that point, with child id 0. headerPressed is cleared on UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressedChild = findClickableChildAt(headerView, x, y);
				headerPressed = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if(findClickableChildAt(headerView, x, y) == pressedChild && pressedChild.isClickable()) {
					pressedChild.performClick();
					invalidate(new Rect(0, 0, headerWidth, headerHeight));
				}
				else {
					final long packedPosition = getExpandableListPosition(itemPosition);
					final int groupPosition = getPackedPositionGroup(packedPosition);
					if(groupPosition != INVALID_POSITION && headerPressed) {
						if (expandOnHeaderClick) {
							if (isGroupExpanded(groupPosition)) {
								collapseGroup(groupPosition);
							} else {
								expandGroup(groupPosition);
							}
						}
						if(groupClickListener != null) {
							groupClickListener.onGroupClick(this, headerView, groupPosition, 0);
						}
					}
				}
				headerPressed = false;
			}
			processOK = true;
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A new gesture starting below the header cancels any earlier header press.
				headerPressed = false;
			}
			processOK = super.dispatchTouchEvent(event);
		}
		return processOK;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (headerView != null) {
			// Reuses the header's current top so the upward shift set by refreshHeader survives a
			// relayout.
			final int top = headerView.getTop();
			headerView.layout(0, top, headerWidth, headerHeight + top);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skipped for an empty list, where there is no group to show.
		if(totalItemCount > 0) {
			refreshHeader();
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
		groupClickListener = listener;
		super.setOnGroupClickListener(listener);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener headerUpdateListener) {
		this.headerUpdateListener = headerUpdateListener;
		
		// A null listener removes the header. Otherwise the header is filled for the current first
		// group at once, then relaid out so onMeasure can size it.
		if(headerUpdateListener == null) {
			headerView = null;
			headerHeight = 0;
			headerWidth = 0;
		}
		else {
			headerView = headerUpdateListener.getHeaderView();
			
			final int firstPosition = getFirstVisiblePosition();
			final long firstPositionLong = getExpandableListPosition(firstPosition);
			final int firstGroupPosition = getPackedPositionGroup(firstPositionLong);
			headerUpdateListener.updateHeader(headerView, firstGroupPosition);
			
			this.requestLayout();
			postInvalidate();
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The list must stay its own scroll listener for the header to follow scrolling. Passing
		// this clears the forward, or onScroll would call itself without end.
		if(listener != this) {
			scrollListener = listener;
		}
		else {
			scrollListener = null;
		}
		super.setOnScrollListener(this);
	}
}
