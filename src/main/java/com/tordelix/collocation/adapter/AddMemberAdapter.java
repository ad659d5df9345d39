/*
 * Feeds an ExpandableListView of users split into named groups. Each group header shows the group
 * name, and each child row shows a user's avatar, nickname and a check icon. Group order comes
 * from the name list, and each name is the key into the map for that group's users, so every name
 * must have a list in the map or the lookups throw. The selected uid set is read on every child
 * bind, so changes the caller makes to it show once the list redraws.
 */
package com.tordelix.collocation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群成员adapter
 */
public class AddMemberAdapter extends BaseExpandableListAdapter {
    private List<String> groupNames;
    private Map<String, List<User>> childrenByGroup;

    /**
     * Kept by reference, not copied. A uid in it turns that user's check icon green; otherwise the
     * icon is grey.
     */
    private Set<String> selectedUids;

    /**
     * Pixel size of the dp48 dimension. It is read when the first child row is inflated and reused
     * for every later avatar load.
     */
    private int avatarSize;

    public AddMemberAdapter(List<String> groupNames, Map<String, List<User>> childreByGroup, Set<String> selectedUids) {
        this.groupNames = groupNames;
        this.childrenByGroup = childreByGroup;
        this.selectedUids = selectedUids;
    }

    /**
     * Resolves a position pair in two steps: the group index picks a name, and the name picks the
     * user list from the map. An index outside either list throws.
     */
    public User getUser(int groupPosition, int childPosition) {
        String groupName = groupNames.get(groupPosition);
        return childrenByGroup.get(groupName).get(childPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getUser(groupPosition, childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, so children in different groups share ids. hasStableIds returns
        // false, so the list is not told it can rely on them.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_member, parent, false);
            avatarSize = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp48);
        }
        User user = getUser(groupPosition, childPosition);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avater);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
        View vDivider = convertView.findViewById(R.id.v_divider);

        checkBox.setButtonDrawable(selectedUids.contains(user.getUid()) ? R.drawable.ic_check_green : R.drawable.ic_check_grey);
        ThumbnailImageViewUtils.loadThumbnail(ivAvatar, user.getAvatar(), avatarSize, 0, R.drawable.default_img_bg_transparent);
        tvName.setText(user.getNickname());
        // The divider under a row is dropped for the group's last child.
        vDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = groupNames.get(groupPosition);
        return childrenByGroup.get(groupName).size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String name = getGroupName(groupPosition);
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_member_group, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(name);
        return convertView;
    }
}
