package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Measured at the full height of all its rows, so a scroll view around it scrolls them; layout is
 * passed unchanged to HeaderFooterGridView. The three constructors match the standard View
 * constructors, so the view can be created in code or inflated from XML.
 */
public class HeaderFooterGridViewInScrollView extends HeaderFooterGridView
{
	public HeaderFooterGridViewInScrollView(Context context)
	{
		super(context);
	}

	public HeaderFooterGridViewInScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HeaderFooterGridViewInScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
