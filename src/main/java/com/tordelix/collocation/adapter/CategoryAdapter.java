/*
 * Feeds a list widget with one row per GoodsCategory. On first use, getView inflates
 * item_category, binds its views through ButterKnife into a ViewHolder and stores that holder as
 * the row's tag; on recycling it reads the holder back from the tag. Each bind sets every varying
 * view in both branches, so a recycled row never keeps the previous category's badge, count or
 * divider state.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.ArrayList;
import java.util.List;
import com.tordelix.collocation.R;

public class CategoryAdapter extends BaseAdapter {

    public static final class ViewHolder {
        ImageView cover;
        TextView name;
        TextView badge;
        TextView num;
        View divider;
    }

    /**
     * Rows map one-to-one to this list, so getCategory throws for a position outside 0..size-1.
     */
    private List<GoodsCategory> categories = new ArrayList<GoodsCategory>();

    /**
     * Thumbnail size in pixels, read from resources when a row is inflated. A recycled row can
     * only come from an earlier inflation, so the size is set before any load.
     */
    private int imageSize;

    public GoodsCategory getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View conventView, ViewGroup parent) {
        Context context = parent.getContext();

        ViewHolder holder = null;
        if (conventView == null) {
            conventView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, conventView);
            conventView.setTag(holder);

            imageSize = context.getResources().getDimensionPixelSize(R.dimen.category_image_size);
        } else {
            holder = (ViewHolder) conventView.getTag();
        }

        GoodsCategory category = getCategory(position);
        ThumbnailImageViewUtils.loadThumbnail(holder.cover, category.getImage(), imageSize, 0);

        holder.name.setText(category.getName());

        if (!TextUtils.isEmpty(category.getBadge())) {
            holder.badge.setText(category.getBadge());
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between categories with and without a badge.
            holder.badge.setVisibility(View.INVISIBLE);
        }

        // With both counts present, the two-argument string str_00d7 is used; with only the total,
        // the one-argument str_00d8 is used. An empty total clears the text so that a recycled row
        // shows nothing.
        if (!TextUtils.isEmpty(category.getGoodsNum())) {
            if (!TextUtils.isEmpty(category.getGoodsNewNum())) {
                holder.num.setText(context.getString(R.string.str_00d7, category.getGoodsNum(), category.getGoodsNewNum()));
            } else {
                holder.num.setText(context.getString(R.string.str_00d8, category.getGoodsNum()));
            }
        } else {
            holder.num.setText("");
        }

        // Hides the divider under the last row only. With 5 categories, position 4 gets INVISIBLE
        // and positions 0 to 3 get VISIBLE.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        return conventView;
    }
}
