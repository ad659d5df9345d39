/*
 * Loads, pages and updates the list of users that one user follows, and lets the viewer follow or
 * unfollow any row. loadData fetches page 1 for the uid given to the constructor, and
 * clearReloading fetches the superclass's current page. Pages are joined by mergeData, and an
 * empty page marks the end. toggleFollow sends a follow request whose
 * UserFollowingPresenterFollowCallback writes the new state back into the shared data array and
 * pushes it to the view, while updateFollowState applies a change made elsewhere.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFollowingPresenter extends MvpLceLoadPresenter<MvpLceLoadView<User[]>, User[]> {

    /**
     * Uid whose following list is fetched; it is fixed for the presenter's lifetime.
     */
    private String userUid;

    public UserFollowingPresenter(String userUid) {
        this.userUid = userUid;
    }

    /**
     * Shows a loading state with an empty message and queues UserAPI.setFollow on the application
     * request queue with the default retry policy. The callback carries the target uid and the
     * requested state so it can update the matching rows when the reply arrives.
     */
    private void requestFollowChange(final String targetUid, final boolean isFollow) {
        getView().showLoading("", false);

        Request request = UserAPI.setFollow(targetUid, isFollow,
                new UserFollowingPresenterFollowCallback(this, isFollow, targetUid));
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void toggleFollow(int position) {
        // Out-of-range positions are ignored, so a stale click cannot index past the array.
        if (position < 0 || position >= data.length) return;

        User user = data[position];

        // Always requests the opposite of the row's current state: a followed user is unfollowed,
        // otherwise followed.
        if (user.isFollow()) {
            requestFollowChange(user.getUid(), false);
        } else {
            requestFollowChange(user.getUid(), true);
        }
    }

    /**
     * Copies the follow flag onto the first row with the same uid and stops there, refreshing the
     * view only if it is attached.
     */
    public void updateFollowState(User user) {
        for (User user1 : data) {
            if (TextUtils.equals(user1.getUid(), user.getUid())) {
                user1.setFollow(user.isFollow());
                if (isViewAttached()) {
                    getView().setData(data);
                }
                break;
            }
        }
    }

    protected boolean isDataEmpty(User[] data) {
        return data == null || data.length == 0;
    }

    @Override
    protected User[] mergeData(User[] oldData, User[] newData) {
        List<User> result = new ArrayList<>();

        if (oldData != null) {
            result.addAll(Arrays.asList(oldData));
        }

        if (newData != null) {
            result.addAll(Arrays.asList(newData));
        }

        return result.toArray(new User[result.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(UserAPI.getFollowing(userUid, 1, this));
    }

    @Override
    protected boolean checkLastPage(User[] result) {
        return isDataEmpty(result);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(UserAPI.getFollowing(userUid, page, this));
    }

}
