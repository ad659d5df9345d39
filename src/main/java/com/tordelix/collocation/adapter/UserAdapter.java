/*
 * Lists User entries with avatar, nickname, following and follower counts, and a follow button.
 * getView inflates item_user once per row, binds it via ButterKnife into a ViewHolder stored as
 * the tag, and wires the click listener. It then fills the row for the current position. The
 * follow button's look comes from comparing the row's user with the application's current user and
 * from that user's follow flags.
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

import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    private List<User> users;
    private View.OnClickListener clickListener;
    /**
     * Avatar load size, taken from the user_avatar_size dimension when a row is inflated.
     */
    private int imageSize;

    public UserAdapter(List<User> users) {
        this.users = users;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    /**
     * Must be called before rows are inflated, since the listener is attached only then.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
            imageSize = context.getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            if (clickListener != null) {
                holder.content.setOnClickListener(clickListener);
                holder.followButton.setOnClickListener(clickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getUser(position);
        ThumbnailImageViewUtils.loadThumbnail(holder.avatar, user.getAvatar(), imageSize, 0,
                R.drawable.ic_default_avatar);
        holder.name.setText(user.getNickname());
        holder.following.setText(String.valueOf(user.getFollowingCount()));
        holder.follower.setText(String.valueOf(user.getFollowerCount()));

        // Positions go under R.id.tag_position here, not R.id.message as in the card adapters, so
        // the listener must read this key.
        holder.content.setTag(R.id.tag_position, position);
        holder.followButton.setTag(R.id.tag_position, position);

        // 判断当前用户
        User myself = TordeLixApplication.getInstance().getCurrentUser();
        // The button shows on every row when nobody is signed in, and is made INVISIBLE on the
        // signed-in user's own row. TextUtils.equals treats two null uids as equal.
        if (myself == null || !TextUtils.equals(myself.getUid(), user.getUid())) {
            // isFollow selects the followed style, and inside it isFollower picks the label:
            // follow plus follower gives str_01e7, and follow alone gives str_01e9.
            if (user.isFollow()) {
                if (user.isFollower()) {
                    holder.followButton.setText(R.string.str_01e7);
                } else {
                    holder.followButton.setText(R.string.str_01e9);
                }
                holder.followButton.setBackgroundResource(R.drawable.bg_btn_followed);
                holder.followButton.setTextColor(
                        context.getResources().getColor(R.color.text_followed));
                // Clears the plus icon that a recycled row may carry over from the unfollowed
                // state.
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.followButton.setText(R.string.str_01e5);
                holder.followButton.setBackgroundResource(R.drawable.bg_btn_follow);
                holder.followButton.setTextColor(
                        context.getResources().getColor(R.color.text_follow));
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_follow_plus, 0, 0, 0);
            }
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static class ViewHolder {
        View content;
        ImageView avatar;
        TextView name;
        TextView following;
        TextView follower;
        Button followButton;
    }
}
