// Stand-in for me.next.tagview.TagCloudView (the app's checkable variant; not served by Maven
// Central), written from its callers: a flow layout of tags, line after line, or only the first
// line when collapsed. A tag can be checked; a tap on a tag and a long press on it go to the
// OnTagClickListener. The members keep the short names the app calls them by.
package me.next.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TagCloudView extends ViewGroup {
    private static final int COLOR = 0xffff5a5f;

    public interface OnTagClickListener {
        /** A tap on the tag at this position. */
        void a(int position);

        /** A long press on the tag at this position. */
        void b(int position);
    }

    private final int spacing;
    private List<String> tags = new ArrayList<>();
    private final Set<Integer> checked = new TreeSet<>();
    private boolean showAll = true;
    private boolean allShown = true;
    private int[] lefts = new int[0];
    private int[] tops = new int[0];
    private OnTagClickListener listener;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = dp(6);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        a(tags, showAll);
    }

    /**
     * Shows these tags, none checked: all lines, or only the first one. The list is kept, and
     * a(int) removes from it.
     */
    public void a(List<String> tags, boolean showAll) {
        this.tags = tags;
        this.showAll = showAll;
        checked.clear();
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(newTag(tags.get(i), i));
        }
    }

    /**
     * All lines (true), or only the first one (false).
     */
    public void a(boolean showAll) {
        this.showAll = showAll;
        requestLayout();
    }

    /**
     * Removes the tag at this position from the tag list given last.
     */
    public void a(int position) {
        tags.remove(position);
        a(tags, showAll);
    }

    /**
     * Whether no tag is left out, as of the last measure.
     */
    public boolean a() {
        return allShown;
    }

    public void a(int position, boolean check) {
        if (check) {
            checked.add(position);
        } else {
            checked.remove(position);
        }
        if (position < getChildCount()) {
            paint((TextView) getChildAt(position), check);
        }
    }

    public boolean b(int position) {
        return checked.contains(position);
    }

    public Set<Integer> getCheckedPositions() {
        return new TreeSet<>(checked);
    }

    private TextView newTag(String text, final int position) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(dp(10), dp(4), dp(10), dp(4));
        paint(tag, false);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(position);
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.b(position);
                }
                return listener != null;
            }
        });
        return tag;
    }

    private void paint(TextView tag, boolean check) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setStroke(dp(1), COLOR);
        background.setColor(check ? COLOR : Color.TRANSPARENT);
        tag.setBackground(background);
        tag.setTextColor(check ? Color.WHITE : COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int count = getChildCount();
        lefts = new int[count];
        tops = new int[count];
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int bottom = y;
        allShown = true;
        for (int i = 0; i < count; i++) {
            View tag = getChildAt(i);
            tag.measure(MeasureSpec.makeMeasureSpec(Math.max(0, right - getPaddingLeft()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > getPaddingLeft() && x + tag.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (!showAll && y > getPaddingTop()) {
                // left out: laid out empty
                allShown = false;
                lefts[i] = -1;
                continue;
            }
            lefts[i] = x;
            tops[i] = y;
            x += tag.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, tag.getMeasuredHeight());
            bottom = y + lineHeight;
        }
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? x : width, widthMeasureSpec),
                resolveSize(bottom + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
            View tag = getChildAt(i);
            if (lefts[i] < 0) {
                tag.layout(0, 0, 0, 0);
            } else {
                tag.layout(lefts[i], tops[i], lefts[i] + tag.getMeasuredWidth(), tops[i] + tag.getMeasuredHeight());
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
