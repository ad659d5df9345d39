package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Measurement and layout are passed unchanged to HeaderFooterGridView. The three constructors
 * match the standard View constructors, so the view can be created in code or inflated from XML.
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
		View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
