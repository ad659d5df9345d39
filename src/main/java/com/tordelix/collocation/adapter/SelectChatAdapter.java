/*
 * Feeds an expandable list of chats grouped under named headers. The group order comes from
 * groupNames, and the children of each group are the list that chatsByGroup maps to that name.
 * Every group name must have a list in the map, or getChat and getChildrenCount throw on the null
 * lookup. Child rows reuse item_select_user views when available, while group headers inflate
 * item_collapse_group on every call.
 */
package com.tordelix.collocation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.Chat;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;

import java.util.List;
import java.util.Map;

public class SelectChatAdapter extends BaseExpandableListAdapter {

    private List<String> groupNames;
    private Map<String, List<Chat>> chatsByGroup;
    /**
     * Thumbnail size in pixels, read when the first child row is inflated and reused for the
     * recycled rows that follow.
     */
    private int avatarSize;

    public SelectChatAdapter(List<String> groupNames, Map<String, List<Chat>> chatsByGroup) {
        this.groupNames = groupNames;
        this.chatsByGroup = chatsByGroup;
    }

    /**
     * Resolves a chat in two steps: position to group name, then name to list to child. For
     * example, (1, 0) returns the first chat under groupNames.get(1).
     */
    public Chat getChat(int groupPosition, int childPosition) {
        String groupName = groupNames.get(groupPosition);
        return chatsByGroup.get(groupName).get(childPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChat(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is the id, unique only within its group; hasStableIds returning false
        // tells the list not to rely on it.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A row is inflated only when none is available for reuse; the avatar size is filled at
        // the same point.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_select_user, parent, false);
            avatarSize = parent.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.user_avatar_l);
        }

        Chat chat = getChat(groupPosition, childPosition);

        // Views are looked up on every bind, since this adapter keeps no holder on the row.
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_item_avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
        View dividerView = convertView.findViewById(R.id.v_divider_l);

        ThumbnailImageViewUtils.loadThumbnail(avatarView, chat.getAvatar(), avatarSize, 0, R.drawable.ic_avatar);
        nameView.setText(chat.getNickname());

        // Hiding the divider on the last child of a group leaves no line before the next group
        // header.
        dividerView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = groupNames.get(groupPosition);
        // Throws if groupName has no entry in chatsByGroup, so the map must cover every name in
        // groupNames.
        return chatsByGroup.get(groupName).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        String groupName = getGroupName(groupPosition);

        // convertView is ignored, so a new header is inflated on every call.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_collapse_group, parent, false);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_item_group_name);
        nameView.setText(groupName);

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so they are not stable across changes to the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
