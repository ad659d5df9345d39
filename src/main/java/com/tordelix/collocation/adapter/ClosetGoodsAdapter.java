/*
 * Backs a grid whose first two cells are fixed views and whose other cells are Goods. Position 0
 * shows a header, position 1 shows a prompt built from the closet name, and positions from 2 on
 * map to goods index position - 2. The header and prompt are each inflated once, cached in fields
 * and returned on later calls, while goods cells are inflated or recycled through a
 * ButterKnife-bound ViewHolder. Header, prompt and covers are all sized to the square height
 * computed once in the constructor from the screen width.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class ClosetGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String closetName;
    private List<Goods> goods;

    /**
     * Each is inflated on the first request for its position and returned unchanged afterwards, so
     * the prompt text stays fixed to the closetName given to the constructor.
     */
    private View headerView;
    private View promptView;

    private int screenWidth;

    private int itemWidth;
    private int itemHeight;

    private int imageSize;

    public static final class ViewHolder {
        ImageView cover;
        View badge;
    }

    // the first two positions hold the header and the prompt view
    public Goods getGoods(int position) {
        // Positions 0 and 1 give null. Position 2 gives goods 0, and position 5 gives goods 3.
        return position < 2 ? null : goods.get(position - 2);
    }

    @Override
    public int getCount() {
        // The two fixed cells are always counted, so an empty goods list still yields a count of
        // 2.
        return goods.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids shift by the same offset: the header gets -2, the prompt -1 and the first goods cell
        // 0.
        return position - 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.item_closet_goods_header, parent, false);
                ViewGroup.LayoutParams params1 = headerView.getLayoutParams();

                // The header takes the square cell height only once, at inflation, and only when
                // itemWidth is positive.
                if (itemWidth > 0) {
                    if (params1.height != itemHeight) {
                        params1.height = itemHeight;
                        headerView.setLayoutParams(params1);
                    }
                }
            }
            convertView = headerView;
        } else if (position == 1) {
            if (promptView == null) {
                promptView = inflater.inflate(R.layout.item_closet_goods_header, parent, false);
                ImageView ivImage = (ImageView) promptView.findViewById(R.id.image);
                TextView tvPrompt = (TextView) promptView.findViewById(R.id.text);
                tvPrompt.setText(context.getString(R.string.str_001b, closetName));
                
                ViewGroup.LayoutParams params2 = promptView.getLayoutParams();

                if (itemWidth > 0) {
                    if (params2.height != itemHeight) {
                        params2.height = itemHeight;
                        promptView.setLayoutParams(params2);
                    }
                }
            }
            convertView = promptView;
        } else {
            ViewHolder holder = null;
            // A recycled view is rebound only if it is a goods cell. Binding the cached header or
            // prompt handed back as convertView would overwrite it, so a new cell is inflated
            // instead.
            if (convertView != null && convertView != headerView && convertView != promptView) {
                holder = (ClosetGoodsAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_goods_grid, parent, false);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);
            }

            Goods good = getGoods(position);
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();

            if (itemWidth > 0) {
                if (params.height != itemHeight) {
                    params.height = itemHeight;
                    holder.cover.setLayoutParams(params);
                }
            }

            // As in the height step above, a height that is not positive, such as WRAP_CONTENT
            // (-2), skips the thumbnail load.
            if (params.height > 0) {
                ThumbnailImageViewUtils.loadThumbnail(holder.cover, good.getJpgImage(), imageSize, 0);
            }

            // The badge shows only for new goods. INVISIBLE keeps its space in the cell.
            holder.badge.setVisibility(good.isNew() ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    public ClosetGoodsAdapter(Context context, List<Goods> goods, String closetName) {
        this.context = context;
        this.goods = goods;
        this.closetName = closetName;

        this.inflater = LayoutInflater.from(this.context);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        // Uses the same split as the goods grid. A 720 px screen with 8 px spacing gives (720 -
        // 32) / 3 = 229 px, since integer division drops the remainder of 688 / 3.
        this.itemWidth = (this.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.goods_grid_spacing) * 4) / 3;
        this.itemHeight = this.itemWidth;

        imageSize = Utils.getThumbnailSize(this.context, itemWidth);
    }
}
