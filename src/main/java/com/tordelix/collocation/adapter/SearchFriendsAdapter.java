/*
 * Shows friend search results as rows with avatar, nickname, optional signature and one action
 * button whose text and colour follow the friend's status. getView inflates item_user_msg only
 * when no recycled row is given and keeps its views in a ViewHolder tag. It then rebinds every
 * view on each call, because recycled rows carry the previous friend's state. Unlike the
 * pending-message list, an agreed friend gets a green chat button, and the status label is always
 * hidden. Clicks on the row and on the button go to one shared listener, which identifies the row
 * by the position tag; that listener must be set before rows are first inflated.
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

public class SearchFriendsAdapter extends BaseAdapter {

    /**
     * Caches the row's views so a recycled row skips the id lookups; ButterKnife fills it when the
     * row is created.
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
     * Backing list, used as given; getCount and getFriend read its current contents.
     */
    private List<Friend> friends;
    private View.OnClickListener clickListener;
    /**
     * Pixel size for avatar thumbnails, filled from R.dimen.user_avatar_l when a row is first
     * inflated and reused afterwards.
     */
    private int avatarSize;

    public SearchFriendsAdapter(List<Friend> friends) {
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
        // The position serves as the id, so an item's id shifts if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        // Only a newly inflated row gets its holder, tag and click listeners; a recycled row
        // reuses all three.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_user_msg, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);

            Resources resources = context.getResources();
            avatarSize = resources.getDimensionPixelSize(R.dimen.user_avatar_l);

            // A listener set after a row is inflated never reaches that row, because this block
            // runs only on inflation.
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

        // An empty or null signature collapses the line with GONE instead of leaving an empty text
        // view.
        if (!TextUtils.isEmpty(friend.getSignature())) {
            holder.signatureView.setText(friend.getSignature());
            holder.signatureView.setVisibility(View.VISIBLE);
        } else {
            holder.signatureView.setVisibility(View.GONE);
        }

        // Each case sets text, background, text colour and visibility in full, because a recycled
        // row may still show another status. NON, REQUESTED and PENDING match the pending-message
        // list. AGREED differs, showing a green chat button instead of a done label.
        switch (friend.getStatus()) {
            case NON:
                holder.actionButton.setText(R.string.user_msg_action_apply);
                holder.actionButton.setBackgroundResource(R.drawable.btn_default);
                holder.actionButton.setTextColor(Color.parseColor("#666666"));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;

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

            // An agreed friend can be chatted with, so the button stays visible and the status
            // label stays hidden.
            case AGREED:
                holder.actionButton.setText(R.string.user_msg_action_chat);
                holder.actionButton.setBackgroundResource(R.drawable.btn_green);
                holder.actionButton.setTextColor(Color.WHITE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;
        }

        // With no signed-in user, isMe is false and every row keeps its button.
        User currentUser = TordeLixApplication.getInstance().getCurrentUser();
        boolean isMe = currentUser != null && TextUtils.equals(
                currentUser.getUid(), friend.getUid());

        // Placed after the switch so that it overrides the visibility chosen there, leaving the
        // user's own row without any action.
        if (isMe) {
            holder.actionButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
        }

        // Stores the position on both clickable views, so the shared listener can call getFriend
        // for whichever view was tapped. It is refreshed on every bind because recycled rows
        // change position.
        holder.contentView.setTag(R.id.tag_position, position);
        holder.actionButton.setTag(R.id.tag_position, position);

        return convertView;
    }

}
