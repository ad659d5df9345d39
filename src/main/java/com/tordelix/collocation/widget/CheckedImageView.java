/*
 * Image view that holds a checked flag so a parent can treat it as Checkable. Setting or toggling
 * changes only the flag; it does not refresh the view's drawing or drawable state.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckedImageView extends ImageView implements Checkable{

	private boolean checked;

	public CheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	public CheckedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CheckedImageView(Context context, int resId) {
		super(context);
		initView(null);
	}

	/**
	 * Every constructor ends here, so all instances start unchecked; attrs are not read.
	 */
	private void initView(AttributeSet attrs) {
		checked = false;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public void toggle() {
		this.checked = !this.checked;
	}
}
