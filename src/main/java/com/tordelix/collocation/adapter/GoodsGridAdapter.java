/*
 * Shows a list of Goods as square JPEG thumbnails in a three-column grid. Unlike the category
 * grid, all sizes are fixed once in the constructor from the screen width, so getView only has to
 * reuse or inflate a row, make its cover square and load the image.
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

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Goods> goods;
    private int screenWidth;
    private int itemSize;
    private int itemHeight;
    private int thumbSize;
    private Context context;

    public GoodsGridAdapter(Context context, List<Goods> goods) {
        this.context = context;
        this.goods = goods;
        this.inflater = LayoutInflater.from(this.context);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Example: 1080 pixels with 12-pixel padding gives (1080 - 48)/3 = 344 pixels per tile.
        itemSize = (screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.gridview_padding) * 4) / 3;
        itemHeight = itemSize; // 图片1:1
        // The thumbnail size is derived once from the tile width and used for every row.
        thumbSize = Utils.getThumbnailSize(this.context, itemSize);
	}

    public Goods getGoods(final int position) {
        return goods.get(position);
    }

    @Override
	public int getCount() {
		return goods.size();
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
		ViewHolder holder;

		View v;

		if (convertView == null) { // 初始化一个view
			v = inflater.inflate(R.layout.item_goods_images, parent, false);

			holder = new ViewHolder();

			ButterKnife.inject(holder, v);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

        final Goods myGoods = getGoods(position);

        // 调整cover的高度
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        // If four paddings ever exceed the screen width, itemSize is 0 or negative and the
        // layout's own height is kept.
        if (itemSize > 0 && lp.height != itemHeight) {
            lp.height = itemHeight;
            holder.cover.setLayoutParams(lp);
        }

        // Only a positive height leads to a load, so a zero or negative size never reaches the
        // loader.
        if (lp.height > 0) {
            ThumbnailImageViewUtils.loadThumbnail(holder.cover, myGoods.getJpgImage(), thumbSize, 0);
        }

		return v;
	}

	public static final class ViewHolder {
        ImageView cover;
	}
}
