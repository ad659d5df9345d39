/*
 * Shows name/value pairs as a two-column table. The constructor makes column 1 stretchable, turns
 * 4dp and 8dp into pixel padding, and adds a "Name"/"Value" header row. Callers then add one row
 * per pair with addRow, in call order.
 */
package com.tordelix.collocation.views.developer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordelix.collocation.R;

public class CookieTableLayout extends TableLayout {
    /**
     * One params instance is shared by every row this class adds: full width, height wraps its
     * content.
     */
    private static final TableLayout.LayoutParams tableLayoutParams = new LayoutParams(
            TableLayout.LayoutParams.MATCH_PARENT,
            TableLayout.LayoutParams.WRAP_CONTENT);
    private static final TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT,
            TableRow.LayoutParams.WRAP_CONTENT);

    /**
     * Pixel sizes set once in the constructor. Example: at density 2.0, 4dp gives 8 px and 8dp
     * gives 16 px. The cast truncates any fraction.
     */
    private int verticalPadding;
    private int horizontalPadding;

    public CookieTableLayout(Context context) {
        this(context, null);
    }

    public CookieTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Column 1 is the value column, so long values take the spare width while names keep their
        // natural width.
        setColumnStretchable(1, true);
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4.0F, context.getResources().getDisplayMetrics());
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.0F, context.getResources().getDisplayMetrics());
        // The header is added only after the paddings are computed, because addHeaderCell reads
        // them. Called earlier, the header cells would get zero padding.
        addHeaderRow();
    }

    private void addHeaderRow() {
        Context context = getContext();
        TableRow row = new TableRow(context);
        row.setGravity(Gravity.CENTER);
        row.setBaselineAligned(false);
        addHeaderCell(row, "Name");
        addHeaderCell(row, "Value");
        addView(row, tableLayoutParams);
    }

    private void addHeaderCell(TableRow row, String content) {
        TextView cell = new TextView(getContext());
        cell.setBackgroundResource(R.drawable.table_header_cell);
        cell.setTextColor(getResources().getColor(R.color.textlight));
        cell.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        cell.setTextSize(15.5f);
        cell.setText(content);
        row.addView(cell, cellLayoutParams);
    }

    /**
     * Value cells are text-selectable on API 11 and later, where setTextIsSelectable exists, so
     * values can be copied. Older versions skip the call.
     */
    private void addValueCell(TableRow row, String content) {
        TextView cell = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cell.setTextIsSelectable(true);
        }
        cell.setBackgroundResource(R.drawable.table_value_cell);
        cell.setTextColor(getResources().getColor(R.color.textlight));
        cell.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        cell.setTextSize(15.5f);
        cell.setText(content);
        row.addView(cell, cellLayoutParams);
    }

    /**
     * Both cells use the value style, so the name is selectable too. No check is made for
     * duplicate names.
     */
    public void addRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        row.setGravity(Gravity.CENTER);
        addValueCell(row, name);
        addValueCell(row, value);
        addView(row, tableLayoutParams);
    }
}
