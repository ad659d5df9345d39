/*
 * Shows a list of cards, each row with the author's avatar, name and post time, a square cover, a
 * tag cloud, an optional description, like and collect counts, and a follow button or delete
 * control. Row views are inflated once, bound to a ViewHolder and reused, and the first inflation
 * fixes the cover and avatar pixel sizes for all later rows. Clickable views share one listener
 * and carry their row position as a tag. The current user is read on every bind, so the user's own
 * cards show delete instead of follow, and checkUserChanged redraws when that user changes.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.utils.CreateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

public class CardAdapter extends BaseAdapter {
    /**
     * Both sizes are set on the first inflation in getView and reused by all recycled rows.
     */
    private int avatarSize;
    private int coverWidth;

    private List<Card> cards;

    private View.OnClickListener clickListener;

    /**
     * The user seen at the most recent row bind; checkUserChanged compares against it.
     */
    private User currentUser;

    public CardAdapter(List<Card> cards) {
        this.cards = cards;
    }

    public static class ViewHolder {
        View vContent;
        ImageView ivUserAvater;
        View vInCloset;
        TextView tvUserName;
        TextView tvTime;
        Button btnFollow;

        ImageView ivCover;

        TagCloudView tagView;

        TextView tvDesc;

        TextView tvLike;

        TextView tvCollect;

        View vChat;
        View vDel;

        View vDivider;
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    /**
     * Card width is the screen width less dp16 on each side. For example, a 1080 px screen with
     * dp16 at 48 px gives 984, which is passed to getResizedUrl with 0 as the height.
     */
    public static String getCoverUrl(Context context, String originUrl) {
        int cardWidth = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.dp16) * 2;
        return ImageUrlUtils.getResizedUrl(originUrl, cardWidth, 0);
    }

    /**
     * Requests the avatar at the dp48 pixel size, the same size getView uses for avatar
     * thumbnails.
     */
    public static String getAvatarUrl(Context context, String originUrl) {
        int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.dp48);
        return ImageUrlUtils.getResizedUrl(originUrl, avatarSize, 0);
    }

    /**
     * Redraws when exactly one of the stored and current users is null, or when both exist with
     * different uids; two nulls or equal uids leave the list alone. The stored user changes only
     * while rows bind, so a list that has never bound a row compares against null.
     */
    public void checkUserChanged() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        if (user == null || currentUser == null) {
            if (user != null || currentUser != null) {
                notifyDataSetChanged();
            }
        } else if (!TextUtils.equals(user.getUid(), currentUser.getUid())) {
            notifyDataSetChanged();
        }
    }

    /**
     * Must be set before the first rows are inflated, because getView attaches the listener only
     * when it creates a row; rows made earlier keep none.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View converView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, converView);
            //计算封面的宽高
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The cover is square at 672/1080 of the screen width: a 1080 px screen gives 672 px,
            // a 720 px screen 448 px.
            int cardWidth = screenWidth * 672 / 1080;
            ViewGroup.LayoutParams lp = holder.ivCover.getLayoutParams();
            lp.width = cardWidth;
            lp.height = cardWidth;
            holder.ivCover.setLayoutParams(lp);
            converView.setTag(holder);

            avatarSize = context.getResources().getDimensionPixelSize(R.dimen.dp48);
            coverWidth = Utils.getThumbnailSize(context, cardWidth);
            // Listeners are attached once per inflated row. Reused rows keep them, and only the
            // position tags are refreshed on each bind.
            if (clickListener != null) {
                holder.vContent.setOnClickListener(clickListener);
                holder.ivUserAvater.setOnClickListener(clickListener);
                holder.btnFollow.setOnClickListener(clickListener);
                holder.tvCollect.setOnClickListener(clickListener);
                holder.vChat.setOnClickListener(clickListener);
                holder.vDel.setOnClickListener(clickListener);
                holder.tvLike.setOnClickListener(clickListener);
            }

        } else {
            holder = (ViewHolder) converView.getTag();
        }

        Card card = getCard(position);
        //用户头像
        ThumbnailImageViewUtils.loadThumbnail(holder.ivUserAvater, card.getUser().getAvatar(), avatarSize, 0, R.drawable.default_img_bg_transparent, false);
        //用户姓名
        holder.tvUserName.setText(card.getUser().getNickname());
        //发布时间
        if (!TextUtils.isEmpty(card.getTime())) {
            // A ready-made time string wins. Otherwise the creation date's milliseconds are
            // formatted, and with neither the text is cleared so a reused row shows no stale time.
            holder.tvTime.setText(card.getTime());
        } else if (card.getCreateTime() != null) {
            holder.tvTime.setText(CreateTimeUtils.format(context, card.getCreateTime().getTime()));
        } else {
            holder.tvTime.setText("");
        }

        //封面
        ThumbnailImageViewUtils.loadThumbnail(holder.ivCover, card.getCover(), coverWidth, 0);
        //衣柜中
        holder.vInCloset.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);

        //Tag
        List<String> tags = new ArrayList<String>();
        //身材
        if (card.getFigures() != null) {
            // Tags keep this order: figures, labels, scenes, then features. Any null group is
            // skipped.
            Collections.addAll(tags, card.getFigures());
        }
        if (card.getLabels() != null) {
            Collections.addAll(tags, card.getLabels());
        }
        //场合
        if (card.getScenes() != null) {
            Collections.addAll(tags, card.getScenes());
        }
        if (card.getFeatures() != null) {
            Collections.addAll(tags, card.getFeatures());
        }
        holder.tagView.setTags(tags);
        //描述
        if (!TextUtils.isEmpty(card.getDesc())) {
            // Built from card_desc with the author's nickname and the description; an empty
            // description hides the view instead.
            String desc = context.getString(R.string.card_desc, card.getUser().getNickname(), card.getDesc());
            holder.tvDesc.setText(desc);
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }

        //喜欢数和收藏数
        holder.tvLike.setText(context.getString(R.string.card_like, card.getLikeNum()));
        holder.tvCollect.setText(context.getString(R.string.card_collect, card.getCollectNum()));
        //喜欢和收藏高亮
        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(card.isLike() ? R.drawable.ic_zan_h : R.drawable.ic_zan_n, 0, 0, 0);
        holder.tvCollect.setCompoundDrawablesWithIntrinsicBounds(card.isCollect() ? R.drawable.ic_collect_h : R.drawable.ic_collect_n, 0, 0, 0);

        //点击
        holder.vContent.setTag(R.id.update_position, position);
        // Each clickable view stores its row position under update_position. The position is
        // rewritten on every bind so a reused view points at its current row.
        holder.ivUserAvater.setTag(R.id.update_position, position);
        holder.btnFollow.setTag(R.id.update_position, position);
        holder.tvLike.setTag(R.id.update_position, position);
        holder.tvCollect.setTag(R.id.update_position, position);
        holder.vChat.setTag(R.id.update_position, position);
        holder.vDel.setTag(R.id.update_position, position);

        //自己的方案
        currentUser = TordeLixApplication.getInstance().getCurrentUser();
        // On the current user's own cards, the follow button becomes a delete icon with no
        // background or text, and chat is swapped for delete. With no current user, every row
        // takes the other branch.
        if (currentUser != null && TextUtils.equals(currentUser.getUid(), card.getUser().getUid())) {
            holder.btnFollow.setBackgroundColor(0);
            holder.btnFollow.setText("");
            holder.btnFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del_n, 0);

            holder.vChat.setVisibility(View.GONE);
            holder.vDel.setVisibility(View.VISIBLE);
        } else {
            holder.vChat.setVisibility(View.VISIBLE);
            holder.vDel.setVisibility(View.GONE);

            //关注状态
            if (card.getUser().isFollow()) {
                // Following and being followed back shows the mutual label; following only shows
                // the followed label, also in grey.
                if (card.getUser().isFollower()) {
                    holder.btnFollow.setText(R.string.action_is_mutual_follow);
                } else {
                    holder.btnFollow.setText(R.string.action_is_follow);
                }
                holder.btnFollow.setBackgroundResource(R.drawable.input_focus_grey);
                holder.btnFollow.setTextColor(context.getResources().getColor(R.color.dark_grey));
                holder.btnFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.btnFollow.setText(R.string.action_follow);
                holder.btnFollow.setBackgroundResource(R.drawable.btn_selector_green);
                holder.btnFollow.setTextColor(context.getResources().getColor(R.color.white));
                holder.btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folloew, 0, 0, 0);
            }
            holder.btnFollow.setVisibility(View.VISIBLE);
        }

        //分割线
        holder.vDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return converView;
    }
}
