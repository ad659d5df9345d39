/*
 * Shows Card items as full-width entries with a time, an optional description, a large square
 * cover, an in-closet marker, like and collect counters, and chat or delete actions. getView
 * inflates each row once, binds it via ButterKnife into the ViewHolder kept as the tag, sizes the
 * cover, and wires one click listener to five views. It then refills every field for the current
 * position. Whether chat or delete shows depends on whether the card's author is the application's
 * current user.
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

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;

import java.util.List;

public class UserCardAdapter extends BaseAdapter {
    private List<Card> cards;
    private View.OnClickListener clickListener;
    private int imageSize;

    public UserCardAdapter(List<Card> cards) {
        this.cards = cards;
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    /**
     * Must be set before rows are inflated, because the listener is attached only at inflation.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_card, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);

            // Scales the cover with screen width, multiplying before dividing to keep integer
            // precision: a 1080 px screen gives 672 px, and a 720 px screen gives 448 px.
            int size = context.getResources().getDisplayMetrics().widthPixels
                    * 672
                    / 1080;
            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            params.width = size;
            params.height = size;
            holder.cover.setLayoutParams(params);
            convertView.setTag(holder);
            // Unlike the grid adapters, the raw pixel size is used directly as imageSize, without
            // going through Utils.getThumbnailSize.
            imageSize = size;
            if (clickListener != null) {
                holder.content.setOnClickListener(clickListener);
                holder.collect.setOnClickListener(clickListener);
                holder.like.setOnClickListener(clickListener);
                holder.chat.setOnClickListener(clickListener);
                holder.del.setOnClickListener(clickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 填充数据
        Card card = getCard(position);
        // The time text is set as given, with no fallback to the creation time as in
        // SimpleCardAdapter.
        holder.time.setText(card.getTime());
        // GONE rather than INVISIBLE, so an empty description takes no space.
        if (!TextUtils.isEmpty(card.getDesc())) {
            holder.desc.setText(card.getDesc());
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        ThumbnailImageViewUtils.loadThumbnail(holder.cover, card.getCover(), imageSize, 0);
        holder.inCloset.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);
        holder.like.setText(context.getString(R.string.str_0044, card.getLikeNum()));
        holder.collect.setText(
                context.getString(R.string.str_0038, card.getCollectNum()));
        holder.like.setCompoundDrawablesWithIntrinsicBounds(
                card.isLike() ? R.drawable.ic_card_like_on : R.drawable.ic_card_like_off, 0, 0, 0);
        holder.collect.setCompoundDrawablesWithIntrinsicBounds(
                card.isCollect() ? R.drawable.ic_card_collect_on : R.drawable.ic_card_collect_off, 0, 0, 0);
        // Each clickable view carries its position under R.id.message so the shared listener can
        // find the card.
        holder.content.setTag(R.id.message, position);
        holder.like.setTag(R.id.message, position);
        holder.collect.setTag(R.id.message, position);
        holder.chat.setTag(R.id.message, position);
        holder.del.setTag(R.id.message, position);

        // Only the last row hides its divider: with five cards, position 4 gets GONE and positions
        // 0 to 3 get VISIBLE.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        // 判断当前用户
        User myself = TordeLixApplication.getInstance().getCurrentUser();
        // Requires card.getUser() to be non-null. When nobody is signed in (myself is null) the
        // card counts as not the user's own, so chat shows and delete hides.
        boolean isSelf = myself != null && TextUtils.equals(myself.getUid(), card.getUser().getUid());
        holder.chat.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        holder.del.setVisibility(isSelf ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public static class ViewHolder {
        View content;
        TextView time;
        ImageView cover;
        View inCloset;
        TextView desc;
        TextView like;
        TextView collect;
        View chat;
        View del;
        View divider;
    }
}
