/*
 * Tab-bar button with a transparent background, centered text and padding from dimension
 * resources. It has two optional markers: a small drawable near the top center, shown while
 * needBadge is true, and a numeric count badge managed by setBadge. The drawable's bounds are
 * computed in setFrame during layout and drawn in onDraw; both steps act only while needBadge is
 * true.
 */
package com.tordelix.collocation.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.collocation.R;

public class TabButton extends Button {

  /**
   * Converted once in the constructor from 11 dp and 7 dp to pixels.
   */
  private float iconLeftOffset;
  private float iconTopOffset;

  private Drawable icon;
  private BadgeView badge;
  private boolean needBadge;

  public TabButton(Context context) {
    this(context, null);
  }

  public TabButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabButton(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);

    iconLeftOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
    iconTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());

    needBadge = false;
    icon = context.getResources().getDrawable(R.drawable.tab_update);

    setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_text_size));
    int paddingVertical = getResources().getDimensionPixelOffset(R.dimen.tab_button_padding_vertical);
    int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.tab_button_padding_horizontal);
    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    setGravity(Gravity.CENTER);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The marker is drawn after the button's own content, so it sits on top of it.
    super.onDraw(canvas);

    if (needBadge) {
      icon.draw(canvas);
    }
  }

  /**
   * Creates the BadgeView on the first call and reuses it. A positive value shows the number in an
   * 18 dp square, centered, with a 12 dp left margin and a -16 dp top margin that shift it right
   * and up. Zero or negative hides it.
   */
  public void setBadge(int value) {
    if (badge == null) {
      badge = new BadgeView(getContext(), this);
      badge.setTypeface(Typeface.DEFAULT);
      badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      badge.setBackgroundResource(R.drawable.user_badge_background);
    }

    if (value > 0) {
      badge.setText(String.valueOf(value));
      badge.show();

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

      lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
      lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
      lp.gravity = Gravity.CENTER;
      lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16, getContext().getResources().getDisplayMetrics()),
                    0, 0);
      badge.setGravity(Gravity.CENTER);
      badge.setPadding(0, 0, 0, 0);

      badge.setLayoutParams(lp);
    } else {
      badge.hide();
    }
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    boolean changed = super.setFrame(l, t, r, b);

    // Bounds are computed only here, and setNeedBadge does not request a layout. The left edge is
    // 11 dp right of the horizontal center and the top is 7 dp down. At 200 px wide and density 2:
    // left = 100 + 22 = 122, top = 14, at the drawable's intrinsic size.
    if (needBadge) {
      int iconWidth = icon.getIntrinsicWidth();
      int iconHeight = icon.getIntrinsicHeight();
      int left = (int) ((r - l) / 2 + iconLeftOffset);
      int top = (int) iconTopOffset;
      int right = left + iconWidth;
      int bottom = top + iconHeight;
      icon.setBounds(left, top, right, bottom);
    }

    return changed;
  }

  /**
   * Places the icon above the text at its intrinsic size; it is separate from the marker drawable.
   */
  public void setIcon(int iconResId) {
    setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconResId), null, null);
  }

  /**
   * Triggers a redraw so onDraw shows or hides the marker.
   */
  public void setNeedBadge(boolean needBadge) {
    this.needBadge = needBadge;
    invalidate();
  }

  public void setTitle(CharSequence title) {
    setText(title);
  }
}
