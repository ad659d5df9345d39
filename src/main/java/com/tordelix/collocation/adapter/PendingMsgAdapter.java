/*
 * Shows a list of Friend entries as rows with avatar, nickname, optional signature and a
 * status-driven action button or status label. getView inflates item_user_msg only when no
 * recycled row is given, binds its views into a ViewHolder stored as the row's tag, and then
 * restyles every view on each call, because recycled rows keep the previous friend's state. One
 * click listener is shared by the whole row and the button; it tells rows apart by the position
 * stored under R.id.tag_position. setClickListener must be called before rows are first inflated,
 * since the listener is attached only at inflation.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Friend;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;

import java.util.List;

public class PendingMsgAdapter extends BaseAdapter {

    /**
     * Holds the row's views so that a recycled row skips the lookups; ButterKnife fills it from
     * the row's ids.
     */
    public static class ViewHolder {
        View contentView;
        ImageView avatarView;
        TextView nameView;
        TextView signatureView;
        Button actionButton;
        TextView statusView;
    }

    /**
     * Backing list, used as given; count and positions follow its current contents.
     */
    private List<Friend> friends;
    private View.OnClickListener clickListener;
    /**
     * Avatar thumbnail size in pixels, read from R.dimen.user_avatar_l when the first row is
     * inflated and reused for every later row.
     */
    private int avatarSize;

    public PendingMsgAdapter(List<Friend> friends) {
        this.friends = friends;
    }

    public Friend getFriend(int position) {
        return friends.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        // A null convertView means no row is available for reuse, so a new one is inflated and
        // gets its holder and listener.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_user_msg, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            // Storing the holder as the row's tag lets the else branch recover it without looking
            // the views up again.
            convertView.setTag(holder);

            Resources resources = context.getResources();
            avatarSize = resources.getDimensionPixelSize(R.dimen.user_avatar_l);

            // A listener set after this row was inflated is never attached to it, because recycled
            // rows skip this block.
            if (clickListener != null) {
                holder.contentView.setOnClickListener(clickListener);
                holder.actionButton.setOnClickListener(clickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Friend friend = getFriend(position);
        ThumbnailImageViewUtils.loadThumbnail(holder.avatarView, friend.getAvatar(),
                avatarSize, 0, R.drawable.ic_avatar);
        holder.nameView.setText(friend.getNickname());

        // An empty or null signature hides the line with GONE, so the nickname is not followed by
        // a blank gap.
        if (!TextUtils.isEmpty(friend.getSignature())) {
            holder.signatureView.setText(friend.getSignature());
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }

        // Each case sets both the button and the status view, because a recycled row may hold
        // another friend's state. NON and REQUESTED share the default grey button, PENDING uses a
        // green "agree" button, and AGREED swaps the button for a done label.
        switch (friend.getStatus()) {
            case NON:
                holder.actionButton.setText(R.string.user_msg_action_apply);
                holder.actionButton.setBackgroundResource(R.drawable.btn_default);
                holder.actionButton.setTextColor(Color.parseColor("#666666"));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;

            // REQUESTED reuses the button, showing the requested text in the default style, rather
            // than the status label.
            case REQUESTED:
                holder.actionButton.setText(R.string.user_msg_status_requested);
                holder.actionButton.setBackgroundResource(R.drawable.btn_default);
                holder.actionButton.setTextColor(Color.parseColor("#666666"));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;

            case PENDING:
                holder.actionButton.setText(R.string.user_msg_action_agree);
                holder.actionButton.setBackgroundResource(R.drawable.btn_green);
                holder.actionButton.setTextColor(Color.WHITE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;

            // Only AGREED shows statusView; every other case hides it and shows the button.
            case AGREED:
                holder.statusView.setText(R.string.user_msg_status_done);
                holder.actionButton.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                break;
        }

        // A row for the signed-in user gets no action. With no signed-in user, isMe is false and
        // every row keeps its action.
        User currentUser = TordeLixApplication.getInstance().getCurrentUser();
        boolean isMe = currentUser != null && TextUtils.equals(
                currentUser.getUid(), friend.getUid());

        // This runs after the switch so that it overrides whatever visibility the status case set.
        if (isMe) {
            holder.actionButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        }

        // Tagging both clickable views with the position lets the shared listener map a click back
        // to getFriend. The tag is rewritten on every bind because recycled rows move between
        // positions.
        holder.contentView.setTag(R.id.tag_position, position);
        holder.actionButton.setTag(R.id.tag_position, position);

        return convertView;
    }

}
