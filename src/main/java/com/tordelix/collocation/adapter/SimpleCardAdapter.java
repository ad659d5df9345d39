/*
 * Feeds a list of Card items into a grid of square cover tiles, each showing a time, a cover
 * thumbnail, a view count, and a like count with a like-state icon. getView inflates a row only
 * once, binds it through ButterKnife into a ViewHolder kept as the row's tag, sizes the cover and
 * attaches listeners. On every call it then refills the row from the card at that position. The
 * shared click listener tells rows apart by the position stored under R.id.message on each
 * clickable view.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.utils.CreateTimeUtils;

import java.util.List;

public class SimpleCardAdapter extends BaseAdapter {
    private List<Card> cards;
    /**
     * Thumbnail size for cover loads, recomputed whenever a row is inflated; recycled rows reuse
     * the last value.
     */
    private int imageSize;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Keeps the caller's list by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    public SimpleCardAdapter(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * Listeners are attached only when a row is inflated, so they must be set before the list
     * first builds rows; later calls do not reach rows that already exist.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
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
     * Ids are plain positions, so an item's id changes when items above it are added or removed.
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
                    .inflate(R.layout.item_simple_card, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);

            // 计算封面图尺寸
            final DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Fits two square covers per row with three gaps: a 1080 px screen with 16 px spacing
            // gives (1080 - 48) / 2 = 516 px.
            int width = (metrics.widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.simple_card_spacing) * 3) / 2;
            // The cast requires the cover to sit directly inside a LinearLayout in
            // item_simple_card.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) holder.cover.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.cover.setLayoutParams(params);
            convertView.setTag(holder);
            imageSize = Utils.getThumbnailSize(context, width);

            // 设置监听
            if (clickListener != null) {
                holder.content.setOnClickListener(clickListener);
                holder.views.setOnClickListener(clickListener);
                holder.likes.setOnClickListener(clickListener);
                holder.share.setOnClickListener(clickListener);
            }
            if (longClickListener != null) {
                holder.content.setOnLongClickListener(longClickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充数据
        Card card = getCard(position);
        // Prefers the ready-made time text and falls back to formatting the creation time.
        // Otherwise it clears the field, so a recycled row does not keep the previous card's time.
        if (!TextUtils.isEmpty(card.getTime())) {
            holder.time.setText(card.getTime());
        } else if (card.getCreateTime() != null) {
            holder.time.setText(CreateTimeUtils.format(context, card.getCreateTime().getTime()));
        } else {
            holder.time.setText("");
        }

        ThumbnailImageViewUtils.loadThumbnail(holder.cover, card.getCover(), imageSize, 0);
        holder.views.setText(String.valueOf(card.getViewNum()));
        holder.likes.setText(String.valueOf(card.getLikeNum()));
        holder.likes.setCompoundDrawablesWithIntrinsicBounds(
                card.isLike() ? R.drawable.ic_like_on_small : R.drawable.ic_like_off_small, 0, 0, 0);

        // Positions are rewritten on every bind because recycled views move between positions.
        holder.content.setTag(R.id.message, position);
        holder.views.setTag(R.id.message, position);
        holder.likes.setTag(R.id.message, position);
        holder.share.setTag(R.id.message, position);

        return convertView;
    }

    public static class ViewHolder {
        View content;
        TextView time;
        ImageView cover;
        TextView views;
        TextView likes;
        TextView share;
    }
}
