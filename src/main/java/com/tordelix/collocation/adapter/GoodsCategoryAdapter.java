/*
 * Shows goods categories in a GridView as a square image with a name and an optional badge. The
 * sizes cannot be known up front: a global layout listener on the grid measures the first child's
 * width and, when it changes, derives the inner image width, the square height and the thumbnail
 * size, then calls notifyDataSetChanged so getView redraws with them. Until that first measurement
 * innerWidth is 0, so getView leaves the cover height alone and loads an image only if the layout
 * already gives the cover a positive height.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GoodsCategory> categories;

    /**
     * Last measured grid cell width in pixels; 0 until a layout pass finds at least one child.
     */
    int columnWidth; // 宽
    int innerWidth; // 内嵌宽
    int thumbSize; // 内嵌图像尺寸
    int imageHeight; // 图片高度
    GridView gridView;
    Context context;

    public GoodsCategoryAdapter(Context context, GridView gridView, List<GoodsCategory> categories) {
        this.context = context;
        this.gridView = gridView;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.context);

        // 布局完成，计算宽度，刷新
		this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// A child is needed to measure; with no rows yet nothing is computed and a
						// later layout pass tries again.
						if (GoodsCategoryAdapter.this.gridView.getChildCount() > 0) {
							int width = GoodsCategoryAdapter.this.gridView.getChildAt(0).getWidth();
                            // Comparing first keeps this from looping: the relayout that
                            // notifyDataSetChanged triggers finds the same width and does nothing.
                            if (columnWidth != width) {
                                columnWidth = width;
                                int innerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        7, GoodsCategoryAdapter.this.context.getResources().getDisplayMetrics());
                                // Example: 7 dp is 21 pixels at density 3, so a 360-pixel cell
                                // gives 360 - 42 = 318 pixels of image width.
                                innerWidth = columnWidth - innerPadding * 2;
                                imageHeight = innerWidth; // 图片1:1
                                thumbSize = Utils.getThumbnailSize(GoodsCategoryAdapter.this.context,
                                        innerWidth);
                                notifyDataSetChanged();
                            }
						}
					}
				});
	}

    public GoodsCategory getCategory(final int position) {
        return categories.get(position);
    }

    @Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(final int position) {
        return getCategory(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
		ViewHolder holder;

		View v;

		if (convertView == null) { // 初始化一个view
			v = inflater.inflate(R.layout.item_goods_category, parent, false);

			holder = new ViewHolder();
			ButterKnife.inject(holder, v);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

        final GoodsCategory category = getCategory(position);

        // 调整cover的高度
        android.view.ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        // Height is set only when it differs, so an unchanged row makes no new layout request.
        if (innerWidth > 0 && lp.height != imageHeight) {
            lp.height = imageHeight;
            holder.cover.setLayoutParams(lp);
        }

        // Skips the load while the cover has no positive height, such as 0 or the negative
        // match_parent and wrap_content constants.
        if (lp.height > 0) {
            ThumbnailImageViewUtils.loadThumbnail(holder.cover, category.getImage(), thumbSize, 0);
        }

        holder.name.setText(category.getName());
        // A null or empty badge hides the label; INVISIBLE keeps its space so the names stay
        // aligned.
        if (!TextUtils.isEmpty(category.getBadge())) {
            holder.badge.setText(category.getBadge());
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }

		return v;
	}

	public static final class ViewHolder {
        ImageView cover;

        TextView name;

        TextView badge;
	}
}
