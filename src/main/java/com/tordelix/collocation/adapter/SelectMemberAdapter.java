/*
 * Feeds an expandable list of users grouped under named headers, in the order of groupNames, each
 * group's children being the list usersByGroup holds for that name. Every name must have a list in
 * the map, or getUser and getChildrenCount throw on the null lookup. Child rows reuse
 * item_select_user when a recycled view is given, while group headers are inflated from
 * item_collapse_group on every call.
 */
package com.tordelix.collocation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;

import java.util.List;
import java.util.Map;

public class SelectMemberAdapter extends BaseExpandableListAdapter {

    private List<String> groupNames;
    private Map<String, List<User>> usersByGroup;
    /**
     * Pixel size of avatar thumbnails, filled when the first child row is inflated and reused for
     * later rows.
     */
    private int avatarSize;

    public SelectMemberAdapter(List<String> groupNames, Map<String, List<User>> usersByGroup) {
        this.groupNames = groupNames;
        this.usersByGroup = usersByGroup;
    }

    /**
     * Maps the group position to its name, then reads the child from that name's list. For
     * example, (0, 2) returns the third user under groupNames.get(0).
     */
    public User getUser(int groupPosition, int childPosition) {
        String groupName = groupNames.get(groupPosition);
        return usersByGroup.get(groupName).get(childPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUser(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within one group, since it is the child position; hasStableIds is false
        // accordingly.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated, and the avatar size read, only when the list offers no view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_select_user, parent, false);
            avatarSize = parent.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.user_avatar_l);
        }

        User user = getUser(groupPosition, childPosition);

        // The three views are found by id on each bind, because no holder is kept on the row.
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_item_avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
        View dividerView = convertView.findViewById(R.id.v_divider_l);

        ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(), avatarSize, 0, R.drawable.ic_avatar);
        nameView.setText(user.getNickname());

        // The divider is hidden on the last child of a group, so no separator sits above the next
        // group header.
        dividerView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = groupNames.get(groupPosition);
        // A group name missing from usersByGroup makes this lookup throw, so the map must cover
        // every name in groupNames.
        return usersByGroup.get(groupName).size();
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

        // A new header is inflated on each call; convertView is not reused here.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_collapse_group, parent, false);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_item_group_name);
        nameView.setText(groupName);

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions serve as ids, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
