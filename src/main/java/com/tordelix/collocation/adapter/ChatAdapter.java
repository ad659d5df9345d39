/*
 * Renders conversation rows for a list. Each Chat gets an avatar, which is either a composite of
 * several resized URLs or a single thumbnail, plus nickname, last text, time, unread indicators, a
 * closet count and a friend mark. Views are looked up once with findViewById on inflation and kept
 * in a ViewHolder tag, and every bind then sets each indicator's visibility explicitly, so
 * recycled rows keep no stale state. The avatar's tag carries the current position, which lets a
 * listener given through setClickListener reach the chat through getChat.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.net.model.Chat;
import com.tordelix.app.util.ChatUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.widget.JoinImageView;

import java.util.List;
import com.tordelix.collocation.R;

public class ChatAdapter extends BaseAdapter {

    private static class ViewHolder {
        JoinImageView avatar;
        TextView nickname;
        TextView text;
        TextView time;
        TextView unreadCount;
        View unreadDot;
        TextView chatUnreadCount;
        TextView closetText;
        View friendMark;
    }

    private List<Chat> chats;
    /**
     * Attached to the avatar only when a row is inflated, so it must be set before the list first
     * asks for views. Rows inflated earlier never get it.
     */
    private View.OnClickListener clickListener;

    /**
     * Pixel size used to resize composite avatar URLs. It is read from resources on inflation, and
     * recycled rows reuse the stored value.
     */
    private int avatarSize;

    public Chat getChat(int position) {
        return this.chats.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return getChat(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
            holder = new ViewHolder();
            holder.avatar = (JoinImageView) convertView.findViewById(R.id.home_item_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.tvNickname);
            holder.text = (TextView) convertView.findViewById(R.id.tvChatText);
            holder.time = (TextView) convertView.findViewById(R.id.tvTime);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.tvUnreadCount);
            holder.unreadDot = convertView.findViewById(R.id.vBadge);
            holder.chatUnreadCount = (TextView) convertView.findViewById(R.id.tvBadge);
            holder.closetText = (TextView) convertView.findViewById(R.id.tvClosetNum);
            holder.friendMark = convertView.findViewById(R.id.vFriendMark);
            convertView.setTag(holder);

            if (clickListener != null) {
                holder.avatar.setOnClickListener(clickListener);
            }

            avatarSize = context.getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Chat chat = getChat(position);

        // Two or more avatars go to the JoinImageView, each URL resized to avatarSize. With one or
        // none, the URL list is cleared so that a recycled row drops an earlier composite, and the
        // single avatar loads with ic_default_avatar passed along.
        if (chat.getAvatars().length > 1) {
            String[] urls = new String[chat.getAvatars().length];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = ImageUrlUtils.getResizedUrl(chat.getAvatars()[i], avatarSize, 0);
            }
            holder.avatar.setImageUrls(urls);
        } else {
            holder.avatar.setImageUrls(new String[0]);
            ThumbnailImageViewUtils.loadThumbnail(holder.avatar, chat.getAvatar(),
                    0, 0, R.drawable.ic_default_avatar);
        }
        holder.nickname.setText(chat.getNickname());
        // A null text becomes an empty string, so a recycled row does not keep the previous
        // message.
        holder.text.setText(chat.getChatText() != null ? chat.getChatText() : "");
        if (chat.getCreateTime() != null) {
            holder.time.setText(chat.getCreateTime());
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.INVISIBLE);
        }

        // For a positive count, CHAT rows show the count in the chatUnreadCount badge and remove
        // unreadCount with GONE. Other types show the dot plus the count in unreadCount. A count
        // of 0 or less hides all three. Calling equals on CHAT keeps a null chat type on the
        // non-CHAT branch.
        if (chat.getCount() > 0) {
            if (Chat.ChatType.CHAT.equals(chat.getChatType())) {
                holder.unreadDot.setVisibility(View.INVISIBLE);
                holder.chatUnreadCount.setVisibility(View.VISIBLE);
                holder.chatUnreadCount.setText(ChatUtils.formatUnreadCount(context, chat.getCount()));
                holder.unreadCount.setVisibility(View.GONE);
            } else {
                holder.chatUnreadCount.setVisibility(View.INVISIBLE);
                holder.unreadDot.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(ChatUtils.formatUnreadCount(context, chat.getCount()));
                holder.unreadCount.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unreadCount.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.INVISIBLE);
            holder.chatUnreadCount.setVisibility(View.INVISIBLE);
        }

        // The closet count shows only when it is non-empty and not the literal "0". For example,
        // "3" shows, while "0" or null hides it.
        if (!TextUtils.isEmpty(chat.getClosetStr())
                && !chat.getClosetStr().equals("0")) {
            holder.closetText.setText(chat.getClosetStr());
            holder.closetText.setVisibility(View.VISIBLE);
        } else {
            holder.closetText.setVisibility(View.INVISIBLE);
        }

        // the position lets the click listener find the chat
        holder.avatar.setTag(R.id.tag_position, position);

        // Only CHAT rows use the friend mark, which shows when chat.isFriend() is false; every
        // other type hides it.
        if (Chat.ChatType.CHAT.equals(chat.getChatType())) {
            holder.friendMark.setVisibility(chat.isFriend() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.friendMark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Keeps the caller's list by reference. getCount calls size on it, so it must not be null.
     */
    public ChatAdapter(List<Chat> chats) {
        this.chats = chats;
    }
}
