// Stand-in for HeaderFooterGridView (no registry serves it; PullToRefresh 2.1.1 has none), written
// from its callers: a GridView with header rows above and footer rows below the adapter's items.
// Each header or footer spans a whole row; getAdapter() returns the wrapping adapter, whose
// positions count the header rows as numColumns cells each.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps any adapter set on the grid in a RowAdapter that fills the grid's cells with the header
 * rows, then the items, then the footer rows. Each header or footer takes numColumns cells. Its
 * FixedRow frame sits in the first of those cells and is measured to the full row width, and
 * Filler cells after it copy the height of the cell before them. When footers exist, the item
 * cells are rounded up to whole rows so the footers start on a new row: 7 items in 3 columns give
 * 9 cells. Adding a header or footer after setAdapter notifies the wrapper, so the grid lays
 * itself out again.
 */
public class HeaderFooterGridView extends GridView {
    private final List<FixedRow> headers = new ArrayList<>();
    private final List<FixedRow> footers = new ArrayList<>();
    private int rowWidth;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headers.add(new FixedRow(v, data, isSelectable));
        rowsChanged();
    }

    public void addFooterView(View v) {
        footers.add(new FixedRow(v, null, false));
        rowsChanged();
    }

    private void rowsChanged() {
        if (getAdapter() instanceof RowAdapter) {
            ((RowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /**
     * A header or footer view in a frame as wide as the grid's row.
     */
    private class FixedRow extends FrameLayout {
        final Object data;
        final boolean isSelectable;

        FixedRow(View view, Object data, boolean isSelectable) {
            super(view.getContext());
            this.data = data;
            this.isSelectable = isSelectable;
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the cell before it: fills a header or footer row after its frame,
     * and the last row of items before the footers.
     */
    private static class Filler extends View {
        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Header cells, then the adapter's items (the last row padded with empty cells when footers
     * follow), then footer cells.
     */
    private class RowAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        private int itemCells() {
            int columns = columns();
            return footers.isEmpty() ? adapter.getCount() : (adapter.getCount() + columns - 1) / columns * columns;
        }

        /**
         * The adapter's position for this position, or -1 outside the items.
         */
        private int itemPosition(int position) {
            int item = position - headerCells();
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        /**
         * The header or footer row holding this position, or null.
         */
        private FixedRow fixedRow(int position) {
            if (position < headerCells()) {
                return headers.get(position / columns());
            }
            int footer = position - headerCells() - itemCells();
            return footer >= 0 ? footers.get(footer / columns()) : null;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.getItem(item);
            }
            FixedRow row = fixedRow(position);
            return row == null ? null : row.data;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.isEnabled(item);
            }
            FixedRow row = fixedRow(position);
            return row != null && row.isSelectable && position % columns() == 0;
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemViewType(item) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            FixedRow row = fixedRow(position);
            return row != null && position % columns() == 0 ? row : new Filler(getContext());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
