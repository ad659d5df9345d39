// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served by Maven Central), written
// from its caller: a ListView whose rows slide aside under a horizontal swipe to reveal a menu
// built by the SwipeMenuCreator; a tap on a menu item calls the OnMenuItemClickListener, a tap on
// a row is an ordinary item click.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    /** A swipe to the left reveals the menu at the row's right end. */
    public static final int DIRECTION_LEFT = 1;
    /** A swipe to the right reveals the menu at the row's left end. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /**
         * @return false to close the row's menu afterwards
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private MenuRow touchedRow;
    private MenuRow openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // the list gives up its own press, scroll or click for this gesture
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        int offset = downOffset - (int) ((ev.getX() - downX) * direction);
        if (action == MotionEvent.ACTION_MOVE) {
            touchedRow.setOffset(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Only the drag distance decides here: past half the menu width opens the menu,
            // anything less closes it. The library also opens the menu on a quick fling shorter
            // than that.
            if (action == MotionEvent.ACTION_UP && offset > touchedRow.menuWidth / 2) {
                touchedRow.setOffset(touchedRow.menuWidth);
                openRow = touchedRow;
            } else {
                touchedRow.setOffset(0);
            }
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
        downOffset = touchedRow == null ? 0 : touchedRow.offset;
        if (openRow != null && openRow != touchedRow) {
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        swiping = touchedRow != null && touchedRow.menuWidth > 0
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        return swiping;
    }

    /**
     * A row: the adapter's view over its menu, which lies just outside the row until swiped in.
     */
    private class MenuRow extends FrameLayout {
        final View content;
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        int menuWidth;
        int offset;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            if (menuCreator != null) {
                // Each row's menu is built once, when the row is created, and carries no view
                // type; in the library, SwipeMenu also holds the row's adapter view type, so a
                // creator can give each type its own menu.
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(newItemView(menu.getMenuItems().get(i), i));
                menuWidth += menu.getMenuItems().get(i).getWidth();
            }
            addView(menuView, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT));
            addView(content);
            setOffset(0);
        }

        private View newItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.getBackground());
            view.setText(item.getTitle());
            view.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOffset(0);
                        if (openRow == MenuRow.this) {
                            openRow = null;
                        }
                    }
                }
            });
            return view;
        }

        /**
         * How far the menu is revealed, 0 (closed) to menuWidth (open).
         */
        void setOffset(int offset) {
            // The row jumps straight to the new offset through translation. The library moves it
            // there with a scroller animation.
            this.offset = Math.max(0, Math.min(menuWidth, offset));
            content.setTranslationX(-direction * this.offset);
            menuView.setTranslationX(direction * (menuWidth - this.offset));
        }
    }

    /**
     * Wraps each of the adapter's views in a MenuRow; everything else is the adapter's.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(getContext(), content);
            }
            row.position = position;
            row.setOffset(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
