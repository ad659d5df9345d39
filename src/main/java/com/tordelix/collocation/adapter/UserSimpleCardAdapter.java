/*
 * Shows Card covers in a two-column grid with an in-closet marker and no click handling of its
 * own. getView inflates item_user_simple_card once per row, binds it via ButterKnife into the
 * tagged ViewHolder, and sizes the cover square. On every call it then loads the cover and sets
 * the marker for that position.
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

import com.tordelix.app.net.model.Card;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;
import com.tordelix.collocation.R;

public class UserSimpleCardAdapter extends BaseAdapter {
    private List<Card> cards;
    /**
     * Thumbnail size taken from the cover width, recomputed on each inflation and reused by
     * recycled rows.
     */
    private int imageSize;

    public UserSimpleCardAdapter(List<Card> cards) {
        this.cards = cards;
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * Positions double as ids, so an id changes when cards are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_user_simple_card, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);

            // 设置封面尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Grid width uses goods_grid_spacing: a 1080 px screen with 20 px spacing gives (1080
            // - 60) / 2 = 510 px.
            int size = (metrics.widthPixels - context.getResources()
                    .getDimensionPixelSize(R.dimen.goods_grid_spacing) * 3) / 2;
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            params.width = size;
            params.height = size;
            holder.cover.setLayoutParams(params);
            convertView.setTag(holder);
            imageSize = Utils.getThumbnailSize(context, size);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充布局
        Card card = getCard(position);
        ThumbnailImageViewUtils.loadThumbnail(holder.cover, card.getCover(), imageSize, 0);
        // INVISIBLE keeps the marker's space, and setting it on every bind clears whatever state a
        // recycled row carried.
        holder.inCloset.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    public static class ViewHolder {
        ImageView cover;
        View inCloset;
    }
}
