/*
 * Shows colours fetched from the server in a five-column grid where several can be selected, and
 * reports the selected colours back as a condition. Colours are requested through ConditionsAPI
 * with the pending conditions and category. The response refills the colors list that
 * ColorsAdapter shares, and the adapter tracks selection as a set of positions.
 * setPendingConditions and the load callback mark positions whose RGB matches a pending colour,
 * and collectConditions maps selected positions back to colours. The viewCreated flag stops late
 * network callbacks from touching a destroyed view.
 */
package com.tordelix.collocation.views.conditions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.android.volley.Request;
import com.tordelix.app.net.api.ConditionsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConditionsColorFragment extends AbsConditionsFragment {

    private GridView gridView;

    /**
     * Shared by reference with the adapter, so clearing and refilling it changes what the grid
     * shows after notifyDataSetChanged.
     */
    List<Conditions.ConditionColor> colors;

    /**
     * Snapshot taken in onStop; it is the adapter's own set returned by getSelectedPositions, so
     * later selection changes also appear in it.
     */
    private Set<Integer> savedChecked;

    /**
     * Adapter 持有一份 Set 对象做为自己的缓存
     */
    ColorsAdapter adapter;

    /**
     * True between onViewCreated and onDestroyView; network callbacks check it before touching the
     * loading indicator or the adapter.
     */
    private boolean viewCreated;

    final boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Compares by RGB string only, so colours with equal getRgb count as the same; e.g. pending
     * ["#ff0000"] matches a fetched entry with rgb "#ff0000". An empty array gives false.
     */
    static boolean containsColor(Conditions.ConditionColor[] colors, Conditions.ConditionColor tar) {
        boolean contained = false;
        for (Conditions.ConditionColor color : colors) {
            if (color.getRgb().equals(tar.getRgb())) {
                contained = true;
                break;
            }
        }

        return contained;
    }

    private void loadColors(Conditions conditions) {
        // The loading indicator is hidden in every callback, but only while the view exists.
        showLoading("", false);

        Request request = ConditionsAPI.fetchColorConditions(
                conditions, category, new RequestCallback<Conditions.ConditionColor[]>() {
            @Override
            public void onFailure() {
                if (!isViewCreated()) {
                    return;
                }

                hideLoading();
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (!isViewCreated()) {
                    return;
                }

                hideLoading();
            }

            @Override
            public void onSuccess(Conditions.ConditionColor[] result) {
                if (!isViewCreated()) {
                    return;
                }

                hideLoading();

                // The list is refilled in place so the adapter sees the new colours; old selected
                // positions stay unless the pending colours below overwrite them.
                colors.clear();
                Collections.addAll(colors, result);

                // Positions are re-derived from the pending colours because the same colour may
                // sit at a different index in the new result.
                if (!ArraysUtils.isEmpty(pendingConditions.getColor())) {
                    for (int i =0; i < colors.size(); i++) {
                        if (containsColor(pendingConditions.getColor(), colors.get(i))) {
                            adapter.setSelected(i, true);
                        } else {
                            adapter.setSelected(i, false);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The request runs asynchronously, and results arrive through the callback above.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void applyConditions() {
        // 清除所有选中项
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.setSelected(i, false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        // 没有面板 Adapter 则不考虑
        if (adapter == null) {
            return;
        }

        // An empty pending colour array leaves the current selection untouched rather than
        // clearing it.
        if (!ArraysUtils.isEmpty(conditions.getColor())) {
            for (int i =0; i < colors.size(); i++) {
                if (containsColor(conditions.getColor(), colors.get(i))) {
                    adapter.setSelected(i, true);
                } else {
                    adapter.setSelected(i, false);
                }
            }

            adapter.notifyDataSetChanged();
        }

        // Colours are refetched only while selected is true, using the new pending conditions, and
        // the callback reapplies the pending colours to the fresh list.
        if (selected) {
            loadColors(conditions);
        }
    }

    @Override
    public Conditions collectConditions(Conditions conditions) {

        // With no colours loaded the conditions are returned unchanged, so any colour filter
        // already in them is kept.
        if (adapter.getCount() > 0) {

            Set<Integer> selected = adapter.getSelectedPositions();

            List<Conditions.ConditionColor> builder = new ArrayList<>();

            // HashSet iteration order is not defined, so the resulting array need not follow grid
            // order.
            for (int index : selected) {
                // Positions outside the current list are skipped, e.g. a position kept from onStop
                // after a reload returned fewer colours.
                if (index < colors.size()) {
                    builder.add(colors.get(index));
                }
            }

            Conditions.ConditionColor[] buildedColors = new Conditions.ConditionColor[builder.size()];

            builder.toArray(buildedColors);

            conditions.setColor(buildedColors);
        }

        return conditions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the list and the adapter, with its selection, survive view
        // destruction.
        colors = new ArrayList<>();

        adapter = new ColorsAdapter(colors);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        gridView = new GridView(container.getContext());

        int spacing = getResources().getDimensionPixelSize(R.dimen.general_divider_large);

        // Five columns must match the divide by 5 and the six spacings used in
        // ColorsAdapter.getView to size each cell.
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setClipToPadding(false);

        gridView.setBackgroundColor(Color.parseColor("#f1f1f1"));

        return gridView;
    }

    @Override
    public void onDestroyView() {

        // 标记 View 被销毁
        viewCreated = false;

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        savedChecked = adapter.getSelectedPositions();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before loadColors below so that its callbacks are not ignored.
        viewCreated = true;
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only entries with getVisiable() > 0 toggle; the others show a badge and stay
                // unselected, but the listener is still notified.
                if (adapter.getColor(position).getVisiable() > 0) {
                    adapter.setSelected(position, !adapter.isSelected(position));
                    adapter.notifyDataSetChanged();
                }

                if (changeListener != null) {
                    changeListener.onConditionsChanged();
                }
            }
        });

        // Loads only when nothing is cached; after a view rebuild the colors list kept from
        // onCreate is reused.
        if (pendingConditions != null && colors.size() == 0 && selected) {
            loadColors(pendingConditions);
        }

        // 恢复 onStop 时保存的选中状态
        if (savedInstanceState == null && savedChecked != null) {
            // savedChecked is the adapter's own set captured in onStop, so these positions are
            // already present; the notify below redraws the grid.
            for (int position : savedChecked) {
                adapter.setSelected(position, true);
            }
            adapter.notifyDataSetChanged();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Draws each colour as a square swatch with check mark and badge, and keeps selection as a set
     * of positions apart from the views, so recycled cells are redrawn from the set.
     */
    static class ColorsAdapter extends BaseAdapter {
        private List<Conditions.ConditionColor> colors;
        private Set<Integer> selectedPositions;

        public ColorsAdapter(List<Conditions.ConditionColor> colors) {
            selectedPositions = new HashSet<>();
            this.colors = colors;
        }

        public Conditions.ConditionColor getColor(int position) {
            return colors.get(position);
        }

        public Set<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * Set semantics make repeated selects or deselects harmless; positions are not checked
         * against the list size.
         */
        public void setSelected(int position, boolean selected) {
            if (selected) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }

        public boolean isSelected(int position) {
            return selectedPositions.contains(position);
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int position) {
            return getColor(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewHolder holder;

            // Measuring and holder lookup happen only when a view is inflated; recycled views
            // reuse the holder stored as their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_colors_condition, parent, false);
                holder = new ViewHolder();
                holder.frame = (FrameLayout) convertView.findViewById(R.id.list_item);
                holder.colorView = convertView.findViewById(R.id.color);
                holder.checkMark = convertView.findViewById(R.id.check_mark);
                holder.badge = convertView.findViewById(R.id.badge);

                DisplayMetrics metrics = new DisplayMetrics();

                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getMetrics(metrics);

                // Screen width minus six spacings (two paddings, four gaps between five columns)
                // divided by five; e.g. 1080 px with 16 px spacing gives (1080 - 96) / 5 = 196 px.
                int itemSize = (metrics.widthPixels - context.getResources()
                        .getDimensionPixelSize(R.dimen.general_divider_large) * 6) / 5;

                ViewGroup.LayoutParams layoutParams = holder.colorView.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;

                holder.colorView.setLayoutParams(layoutParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Conditions.ConditionColor color = getColor(position);
            // Both branches set the border foreground and check mark because recycled views may
            // carry the other state.
            if (isSelected(position)) {
                holder.frame.setForeground(context.getResources().getDrawable(R.drawable.wrap_shape_border));
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.frame.setForeground(new ColorDrawable(Color.TRANSPARENT));
                holder.checkMark.setVisibility(View.GONE);
            }

            // The badge shows exactly for entries the click handler refuses to toggle.
            holder.badge.setVisibility(color.getVisiable() > 0 ? View.GONE : View.VISIBLE);

            // Color.parseColor throws IllegalArgumentException for an RGB string it cannot parse.
            holder.colorView.setBackgroundColor(Color.parseColor(color.getRgb()));

            return convertView;
        }

        private static class ViewHolder {
            FrameLayout frame;
            View colorView;
            View checkMark;
            View badge;
        }
    }
}
