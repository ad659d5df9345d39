/*
 * Shows the user's own goods as square PNG thumbnails with a badge, three to a row, optionally led
 * by an add-icon header cell at position 0. Sizes are fixed in the constructor from the screen
 * width. The header view is inflated once and cached, so getView hands back the same instance for
 * position 0 every time, while goods cells are recycled through ViewHolder tags. getGoods and
 * getCount shift by one to make room for the header.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class MyGoodsAdapter extends BaseAdapter {

    private Context context;
	private LayoutInflater inflater;
	private List<MyGoods> goods;
    private boolean hasHeader; // 显示添加图标
    private int screenWidth;
    private int itemSize;
    private int itemHeight;
    private int thumbSize;
    /**
     * Single cached header instance; it is never tagged, which is how goods cells recognise it
     * when it comes back as a convertView.
     */
    private View headerView;

    public MyGoodsAdapter(Context context, List<MyGoods> goods, boolean header) {
        this.context = context;
        this.goods = goods;
        this.hasHeader = header;
        this.inflater = LayoutInflater.from(this.context);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        itemSize = (screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.gridview_padding) * 4) / 3;
        itemHeight = itemSize; // 图片1:1
        thumbSize = Utils.getThumbnailSize(this.context, itemSize);
	}

    public MyGoods getGoods(final int position) {
        // With a header, position 0 yields null and position 3 yields goods[2]; without one,
        // positions map straight to the list.
        return hasHeader ? (position == 0 ? null : goods.get(position - 1)) : goods.get(position);
    }

    @Override
	public int getCount() {
		// One extra cell for the header, e.g. 4 goods give 5 cells.
		return hasHeader ? goods.size() + 1 : goods.size();
	}

	@Override
	public Object getItem(final int position) {
        return getGoods(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        View v;
        if (hasHeader && position == 0) {  // header

            if (headerView == null) {
                headerView = inflater.inflate(R.layout.item_my_header_goods_image, parent, false);

                // 调整header的高度
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                // The header is made as tall as a goods tile so the first row stays even.
                if (itemSize > 0 && lp.height != itemHeight) {
                    lp.height = itemHeight;
                    headerView.setLayoutParams(lp);
                }
            }

            v = headerView;
        } else {
            ViewHolder holder;

            // A recycled view without a tag is the header, so a fresh goods cell is inflated
            // instead of reusing it.
            if (convertView == null || convertView.getTag() == null) { // 初始化一个view
                v = inflater.inflate(R.layout.item_my_goods_images, parent, false);

                holder = new ViewHolder();
                ButterKnife.inject(holder, v);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            final MyGoods myGoods = getGoods(position);

            // 调整cover的高度
            ViewGroup.LayoutParams lp1 = holder.cover.getLayoutParams();
            // Same square sizing as the header; skipped when itemSize is 0 or negative.
            if (itemSize > 0 && lp1.height != itemHeight) {
                lp1.height = itemHeight;
                holder.cover.setLayoutParams(lp1);
            }

            if (lp1.height > 0) {
                ThumbnailImageViewUtils.loadThumbnail(holder.cover, myGoods.getPngImage(), thumbSize, 0);
            }

            // Set on every call so a recycled cell never keeps the previous item's badge.
            holder.badge.setText(myGoods.getBadge());
        }

		return v;
	}

	public static final class ViewHolder {
        ImageView cover;

        TextView badge;
	}
}
