/*
 * Shows a list of goods, each row with a square cover, brand, optional price, a linked source
 * name, and collect and add-to-wardrobe buttons. Rows are inflated once, bound to a ViewHolder and
 * reused, and the first inflation fixes the cover size kept for all rows. The cover and the two
 * buttons share one listener and carry their row position as a tag so it can find the goods item.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.tordelix.collocation.R;
import com.tordelix.collocation.WebSpan;

import java.util.List;

public class CardGoodsAdapter extends BaseAdapter {

    /**
     * Thumbnail width for cover loads, derived from the cover's pixel width on the first
     * inflation.
     */
    private int coverWidth;
    private View.OnClickListener clickListener;
    private List<Goods> goodsList;

    public CardGoodsAdapter(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public static class ViewHolder {
        View vContent;
        ImageView ivCover;
        TextView tvBrand;
        TextView tvPrice;
        TextView tvSource;
        ImageView btnCollect;
        ImageView btnWardrobe;
    }

    public Goods getGoods(int position) {
        return goodsList.get(position);
    }

    /**
     * Affects only rows inflated after the call, since listeners are attached at inflation.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return getGoods(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_goods, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            if (clickListener != null) {
                holder.ivCover.setOnClickListener(clickListener);
                holder.btnCollect.setOnClickListener(clickListener);
                holder.btnWardrobe.setOnClickListener(clickListener);
            }
            convertView.setTag(holder);

            //计算封面的宽高
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp8);
            // Two covers fit across the screen after a dp8 margin on each side of each cover. With
            // a 1080 px screen and dp8 at 24 px, (1080 - 96) / 2 gives 492 px square covers.
            int cardWidth = (screenWidth - margin * 2 * 2) / 2;
            ViewGroup.LayoutParams lp = holder.ivCover.getLayoutParams();
            lp.width = cardWidth;
            lp.height = cardWidth;
            holder.ivCover.setLayoutParams(lp);
            coverWidth = Utils.getThumbnailSize(context, cardWidth);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Goods goods = getGoods(position);
        //封面
        ThumbnailImageViewUtils.loadThumbnail(holder.ivCover, goods.getJpgImage(), coverWidth, 0);
        //品牌名字
        holder.tvBrand.setText(context.getString(R.string.card_brand, goods.getBrandName()));
        //价格
        if (!TextUtils.isEmpty(goods.getPrice())) {
            // The price gets a ￥ prefix before going into card_price; an empty price hides the
            // view.
            holder.tvPrice.setText(context.getString(R.string.card_price, "￥" + goods.getPrice()));
            holder.tvPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.GONE);
        }

        //来源
        String sourceName = String.format(" <a href='%s'>%s</a>", goods.getSourceUrl(), goods.getSourceName());
        // The source name becomes an HTML anchor to the source URL, placed after the
        // card_goods_source label. It is parsed into spans and the view is then handed to
        // WebSpan.apply.
        Spanned source = Html.fromHtml(context.getString(R.string.card_goods_source) + sourceName);
        holder.tvSource.setText(source);
        WebSpan.apply(holder.tvSource);

        //收藏和添加到衣柜
        if (goods.isInAlbum()) {
            // Goods already in the album show neither button. Otherwise both show, and their icons
            // follow the collect and wardrobe flags.
            holder.btnCollect.setVisibility(View.GONE);
            holder.btnWardrobe.setVisibility(View.GONE);
        } else {
            holder.btnCollect.setVisibility(View.VISIBLE);
            holder.btnWardrobe.setVisibility(View.VISIBLE);
        }
        holder.btnCollect.setImageResource(goods.isCollect() ? R.drawable.ic_goods_collect_on : R.drawable.ic_goods_collect_off);
        holder.btnWardrobe.setImageResource(goods.isWardrobe() ? R.drawable.ic_add_closet_h : R.drawable.ic_add_closet_n);

        //点击
        holder.ivCover.setTag(R.id.update_position, position);
        // Positions are rewritten on each bind so a reused button reports its current row.
        holder.btnCollect.setTag(R.id.update_position, position);
        holder.btnWardrobe.setTag(R.id.update_position, position);

        return convertView;
    }
}
