/*
 * Backs a grid of Goods cells whose size is set from the screen width. The constructor measures
 * the screen once to derive a square cell size and a thumbnail size. getView inflates or recycles
 * item_goods_grid cells through a ButterKnife-bound ViewHolder and forces each cover to that
 * height before loading its image. It also shows the badge only for new goods.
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

import java.util.List;
import com.tordelix.collocation.R;

public class CategoryGoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and getCount and getGoods read it on every call.
     */
    private List<Goods> goods;

    private int screenWidth;

    private int itemWidth;
    private int itemHeight;

    private int imageSize;

    public static final class ViewHolder {
        ImageView cover;
        View badge;
    }

    public Goods getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_grid, parent, false);
            ViewHolder holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Goods good = getGoods(position);

        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // The cell height is written only when the computed width is positive and the current
        // height differs, so a recycled cell that already has the height skips another
        // setLayoutParams call.
        if (itemWidth > 0) {
            if (params.height != itemHeight) {
                params.height = itemHeight;
                holder.cover.setLayoutParams(params);
            }
        }

        // Loads only when the cover has a positive height. A layout value such as WRAP_CONTENT
        // (-2) or MATCH_PARENT (-1), which stays in place when itemWidth is not positive, skips
        // the load.
        if (params.height > 0) {
            ThumbnailImageViewUtils.loadThumbnail(holder.cover, good.getJpgImage(), imageSize, 0);
        }

        holder.badge.setVisibility(good.isNew() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    public CategoryGoodsAdapter(Context context, List<Goods> goods) {
        this.context = context;
        this.goods = goods;

        this.inflater = LayoutInflater.from(this.context);

        // 获取item宽高
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Leaves room for four spacings and splits the rest in three. A 1080 px screen with 12 px
        // spacing gives (1080 - 48) / 3 = 344 px, and itemHeight equals that value, so the cell is
        // square.
        itemWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.goods_grid_spacing) * 4) / 3;
        itemHeight = itemWidth;

        imageSize = Utils.getThumbnailSize(this.context, itemWidth);
    }
}
