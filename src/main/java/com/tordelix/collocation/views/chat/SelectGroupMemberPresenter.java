/*
 * Loads a group's members without the current user and filters them by nickname. `onSuccess` drops
 * the entry whose uid equals `selfUid` before the base class gets the array. `filterMembers`
 * searches the inherited `data` and sends matches to the view.
 */
package com.tordelix.collocation.views.chat;

import android.text.TextUtils;

import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberPresenter extends MvpLcePresenter<MvpLceView<User[]>, User[]> {

    private String groupId;
    private String selfUid;

    public SelectGroupMemberPresenter(String groupId) {
        this.groupId = groupId;

        User user = TordeLixApplication.getInstance().getCurrentUser();
        // With no current user, the uid is the empty string.
        selfUid = user != null ? user.getUid() : "";
    }

    @Override
    public void loadData() {
        execute(GroupAPI.getGroupUsers(groupId, this));
    }

    @Override
    public void onSuccess(User[] data) {
        List<User> users = new ArrayList<>();
        for (User user : data) {
            if (!TextUtils.equals(selfUid, user.getUid())) {
                users.add(user);
            }
        }
        super.onSuccess(users.toArray(new User[users.size()]));
    }

    public void filterMembers(String keyword) {
        List<User> result = new ArrayList<>();
        for (User user : data) {
            // Matching is a case-insensitive substring test; an empty keyword matches every user.
            if (user.getNickname().toLowerCase().contains(keyword.toLowerCase())) {
                result.add(user);
            }
        }
        getView().setData(result.toArray(new User[result.size()]));
    }
}
