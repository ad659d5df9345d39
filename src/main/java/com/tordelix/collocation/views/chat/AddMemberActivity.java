/*
 * Lets the user check friends for a group chat and then either creates the group or hands the
 * checked users back to the caller. onCreate records the passed-in users in memberUids, preselects
 * them in selectedUids and gives the adapter the same groupNames, friendsByGroup and selectedUids
 * instances it later refills. loadFriends then requests friend pages one after another, and each
 * page rebuilds the grouped list through showFriends. The right title-bar button gathers the
 * choice with getSelectedUsers and, depending on the intent action, calls createGroup or returns
 * the users as the result. The static helpers addToGroup, showGroups and keepGroupsExpanded are
 * also used by SelectGroupMemberActivity and SendChatActivity.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.StringHelper;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.AddMemberAdapter;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.views.BaseFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friend picker for group chats. The users passed in are shown checked and stay checked. With the
 * action "action.add_group" the confirmed choice creates a group chat and opens it; otherwise the
 * chosen users go back to the caller under "extra.users".
 */
public class AddMemberActivity extends BaseFragmentActivity {

    /**
     * Only onRightButtonClicked compares this with the intent action; createIntent never sets it,
     * so a caller that wants a group created must set the action itself.
     */
    private static final String ACTION_ADD_GROUP = "action.add_group";
    /**
     * The same key carries the preselected users in and the chosen users back out as a User[].
     */
    private static final String EXTRA_USERS = "extra.users";

    ExpandableListView listView;

    /**
     * groupNames, friendsByGroup and selectedUids are the instances the adapter was built with, so
     * they are cleared and refilled in place; assigning new collections to these fields would not
     * reach the adapter.
     */
    private List<String> groupNames;
    private Map<String, List<User>> friendsByGroup;
    private Set<String> selectedUids;
    /**
     * memberUids holds the uids passed in, which can never be unchecked; friends collects every
     * loaded page in the order it arrived.
     */
    private Set<String> memberUids;
    private List<User> friends;
    private AddMemberAdapter adapter;

    public static Intent createIntent(Context context, User[] members) {
        Intent intent = new Intent(context, AddMemberActivity.class);
        intent.putExtra(EXTRA_USERS, members);
        return intent;
    }

    /**
     * Lists the item under the initial of its name: the uppercased (pinyin) initial, "#" for no
     * name. A new initial starts a new group.
     */
    static <T> void addToGroup(String name, T item, List<String> groupNames, Map<String, List<T>> itemsByGroup) {
        // TextUtils.isEmpty also covers null, so a null or empty name goes under "#".
        String initial = TextUtils.isEmpty(name) ? "#" : StringHelper.getPinyinInitial(name);
        // Groups are appended in first-seen order: items arriving with initials B, A, B give
        // groupNames [B, A] with two items under B, and showGroups later sorts this to [A, B].
        if (!itemsByGroup.containsKey(initial)) {
            itemsByGroup.put(initial, new ArrayList<T>());
            groupNames.add(initial);
        }
        itemsByGroup.get(initial).add(item);
    }

    /**
     * Sorts the groups by initial and shows them all expanded.
     */
    static void showGroups(List<String> groupNames, BaseExpandableListAdapter adapter, ExpandableListView listView) {
        // Sorting happens before the notify so the adapter reads the new order; the buckets are
        // looked up by key, so they follow. With natural String order "#" sorts before letters.
        Collections.sort(groupNames);
        adapter.notifyDataSetChanged();
        // The group count comes from the adapter after the notify, and every group is expanded
        // again on each call because new groups can appear as further pages arrive.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Consumes group clicks, so the groups stay expanded.
     */
    public static void keepGroupsExpanded(ExpandableListView listView) {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true stops the default expand/collapse toggle.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        setTitle("Add members");
        setLeftButton(R.drawable.ic_top_bar_back, R.drawable.ic_touched_bkg);
        getTitleBar().setRightButton(getString(R.string.ok), R.drawable.ic_touched_bkg);

        // The shared pick-list layout has a filter field that this screen does not use.
        findViewById(R.id.edt_pick_filter).setVisibility(View.GONE);
        listView = (ExpandableListView) findViewById(R.id.elv_pick_list);

        selectedUids = new HashSet<>();
        memberUids = new HashSet<>();
        // With no users passed in, nothing is preselected and memberUids stays empty.
        Parcelable[] members = getIntent().getParcelableArrayExtra(EXTRA_USERS);
        if (members != null) {
            for (Parcelable member : members) {
                memberUids.add(((User) member).getUid());
            }
        }
        selectedUids.addAll(memberUids);

        friends = new ArrayList<>();
        groupNames = new ArrayList<>();
        friendsByGroup = new HashMap<>();
        adapter = new AddMemberAdapter(groupNames, friendsByGroup, selectedUids);
        listView.setAdapter(adapter);
        keepGroupsExpanded(listView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String uid = adapter.getUser(groupPosition, childPosition).getUid();
                // Users passed in stay checked.
                if (!memberUids.contains(uid)) {
                    // remove returns false when the uid was not checked, so a click toggles: an
                    // unchecked friend is added and a checked one is removed.
                    if (!selectedUids.remove(uid)) {
                        selectedUids.add(uid);
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // Pages are numbered from 1.
        loadFriends(1);
    }

    /**
     * Loads the friend list page by page until a page comes back empty.
     */
    final void loadFriends(final int page) {
        Request request = FriendsAPI.fetchFriendList(page, new RequestCallback<User[]>() {
            @Override
            public void onSuccess(User[] result) {
                // A null or empty page ends the chain. Every non-empty page regroups all friends
                // and only then asks for the next page, so requests never overlap.
                if (result != null && result.length > 0) {
                    friends.addAll(Arrays.asList(result));
                    showFriends();
                    loadFriends(page + 1);
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error or failure on any page stops the paging and keeps the friends loaded so
                // far.
                showToast(message);
            }

            @Override
            public void onFailure() {
                showToast(getString(R.string.no_connection));
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    final void showFriends() {
        // The groups are rebuilt from the full friends list rather than extended, so each page
        // regroups everything loaded up to that point.
        groupNames.clear();
        friendsByGroup.clear();
        for (User friend : friends) {
            addToGroup(friend.getNickname(), friend, groupNames, friendsByGroup);
        }
        showGroups(groupNames, adapter, listView);
    }

    /**
     * The checked users: the ones passed in, then the checked friends.
     */
    private List<User> getSelectedUsers() {
        List<User> users = new ArrayList<>();
        // The passed-in users come first, in their given order.
        Parcelable[] members = getIntent().getParcelableArrayExtra(EXTRA_USERS);
        if (members != null) {
            for (Parcelable member : members) {
                users.add((User) member);
            }
        }
        for (User friend : friends) {
            // Friends that were passed in are skipped here because they were already added above,
            // so no user appears twice.
            if (selectedUids.contains(friend.getUid()) && !memberUids.contains(friend.getUid())) {
                users.add(friend);
            }
        }
        return users;
    }

    @Override
    protected void onRightButtonClicked() {
        List<User> users = getSelectedUsers();
        if (ACTION_ADD_GROUP.equals(getIntent().getAction())) {
            String[] uids = new String[users.size()];
            // The uids keep the order of getSelectedUsers, passed-in users first.
            for (int i = 0; i < uids.length; i++) {
                uids[i] = users.get(i).getUid();
            }
            createGroup(uids);
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_USERS, users.toArray(new User[users.size()]));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final void createGroup(String[] uids) {
        showProgressDialog("", false);
        Request request = GroupAPI.createGroup(uids, new RequestCallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                dismissProgressDialog();
                // A sticky post lets subscribers that register later still receive the change.
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                // The new group opens as a group chat named after the group.
                Chat chat = new Chat();
                chat.setChatType(Chat.ChatType.GROUP);
                chat.setId(group.getId());
                chat.setNickname(group.getGroupName());
                // The new chat is started before finish, and RESULT_OK goes back without data.
                startActivity(ChatMessageActivity.newIntent(AddMemberActivity.this, chat));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                showToast(message);
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                showToast(getString(R.string.no_connection));
            }
        });
        // Only the group creation request gets the default retry policy.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }
}
