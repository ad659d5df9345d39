/*
 * Backs an expandable list whose groups are maps. Each map holds a String under "title" for the
 * section header and a List of GoodsCategory under "list" for its child rows. Child views are
 * inflated once and recycled through a ButterKnife-bound ViewHolder, and every bind resets badge,
 * count, time, new dot and divider so no stale values survive. Group headers are inflated fresh on
 * each call, and group and child ids are plain positions.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;
import java.util.Map;
import com.tordelix.collocation.R;

public class ClosetCategoryAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, and every count and lookup reads it live. A wrong value type under either
     * key shows up as a ClassCastException at the first access.
     */
    private List<Map<String, Object>> groups;

    private int imageSize;

    public static final class ViewHolder {
        ImageView cover;
        TextView name;
        TextView badge;
        View badgeDot;
        TextView num;
        TextView time;

        View divider;
    }

    /**
     * The unchecked cast relies on the "list" entry being a List of GoodsCategory. A map without
     * that entry yields null, and the following get throws a NullPointerException.
     */
    public GoodsCategory getCategory(int groupPosition, int childPosition) {
        //noinspection unchecked
        return ((List<GoodsCategory>) groups.get(groupPosition).get("list")).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCategory(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since child 0 of every group has id 0, and hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_closet_category, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);

            // Read from resources only on inflation; recycled rows reuse the stored size.
            imageSize = context.getResources().getDimensionPixelSize(R.dimen.category_image_size);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsCategory category = getCategory(groupPosition, childPosition);

        ThumbnailImageViewUtils.loadThumbnail(holder.cover, category.getImage(), imageSize, 0);

        holder.name.setText(category.getName());
        if (!TextUtils.isEmpty(category.getBadge())) {
            holder.badge.setText(category.getBadge());
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(category.getGoodsNum())) {
            holder.num.setText(context.getString(R.string.str_0067, category.getGoodsNum()));
        } else {
            holder.num.setText("");
        }
        // A null time becomes an empty string, so a recycled row drops the previous category's
        // time.
        holder.time.setText(category.getTime() != null ? category.getTime() : "");
        holder.badgeDot.setVisibility(category.isNew() ? View.VISIBLE : View.INVISIBLE);

        // isLastChild is decided per group, so the divider disappears under the last category of
        // each section, not only at the end of the list.
        holder.divider.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //noinspection unchecked
        return ((List<GoodsCategory>) groups.get(groupPosition).get("list")).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public String getGroupTitle(int groupPosition) {
        return (String) groups.get(groupPosition).get("title");
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = getGroupTitle(groupPosition);

        // The convertView is never reused: each call inflates item_section_normal and sets its
        // title.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_normal, parent, false);
        ((TextView) view.findViewById(R.id.section_title)).setText(title);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning true for every child lets clicks on category rows reach the list's child click
     * handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ClosetCategoryAdapter(List<Map<String, Object>> groups) {
        this.groups = groups;
    }
}
