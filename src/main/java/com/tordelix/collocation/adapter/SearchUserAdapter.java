/*
 * Shows user search results as rows with avatar, nickname, optional signature and a follow button
 * whose label reflects the follow relationship. getView inflates item_follow_user only when no
 * recycled row is given, keeps its views in a ViewHolder tag, and fully rebinds them for each
 * position. The row and the follow button share one click listener, which identifies the row
 * through the position tag; it must be set before rows are first inflated.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Cached row views, filled by ButterKnife when the row is created so that recycled rows skip
     * the lookups.
     */
    public static class ViewHolder {
        View contentView;
        ImageView avatarView;
        TextView nameView;
        TextView descView;
        Button followButton;
    }

    private List<User> users;
    private View.OnClickListener clickListener;
    /**
     * Thumbnail size in pixels from R.dimen.user_avatar_l, read when the first row is inflated and
     * reused for all later rows.
     */
    private int avatarSize;

    public SearchUserAdapter(List<User> users) {
        this.users = users;
    }

    public User getUser(int position) {
        return users.get(position);
    }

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
        // Position is used as the id, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_follow_user, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);

            Resources resources = context.getResources();
            avatarSize = resources.getDimensionPixelSize(R.dimen.user_avatar_l);

            // A listener set after this row was inflated is never attached to it, because recycled
            // rows skip this block.
            if (clickListener != null) {
                holder.contentView.setOnClickListener(clickListener);
                holder.followButton.setOnClickListener(clickListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getUser(position);
        ThumbnailImageViewUtils.loadThumbnail(holder.avatarView, user.getAvatar(),
                avatarSize, 0, R.drawable.ic_avatar);
        holder.nameView.setText(user.getNickname());

        // An empty or null signature hides the description with GONE, so the row has no empty
        // line.
        if (!TextUtils.isEmpty(user.getSignature())) {
            holder.descView.setText(user.getSignature());
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        // Tags are set before the self check, so even the user's own row carries its position for
        // a click on the content view.
        holder.contentView.setTag(R.id.tag_position, position);
        holder.followButton.setTag(R.id.tag_position, position);

        User currentUser = TordeLixApplication.getInstance().getCurrentUser();
        // INVISIBLE rather than GONE keeps the button's space, so the user's own row lines up with
        // the others. With no signed-in user, every row gets a follow button.
        if (currentUser != null && TextUtils.equals(currentUser.getUid(), user.getUid())) {
            holder.followButton.setVisibility(View.INVISIBLE);
        } else {
            // Following the user shows "followed", or "each other" when the user also follows
            // back. Not following shows the plain follow label, whatever the isFollower value.
            if (user.isFollow()) {
                if (user.isFollower()) {
                    holder.followButton.setText(R.string.user_follow_each_other);
                } else {
                    holder.followButton.setText(R.string.user_followed);
                }

                holder.followButton.setBackgroundResource(R.drawable.bg_btn_followed);
                holder.followButton.setTextColor(context.getResources()
                        .getColor(R.color.dark_gray));
                // Clears any icon left by a recycled row that last showed the follow state,
                // because only the unfollowed style sets ic_follow.
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.followButton.setText(R.string.user_follow);
                holder.followButton.setBackgroundResource(R.drawable.btn_green);
                holder.followButton.setTextColor(context.getResources()
                        .getColor(R.color.primary_text));
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
            }

            // Restores visibility for a recycled row that was last bound to the signed-in user and
            // set INVISIBLE.
            holder.followButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
