/*
 * Runs a keyword user search in pages of 20 and lets the list view follow or unfollow the users it
 * shows. setKeyword stores the query and calls loadData, which requests page 1, while
 * clearReloading requests the inherited page number. The overrides treat a short page as the last
 * one, treat an empty or null page through isEmptyUsers, and append new results after old ones.
 * toggleFollow and updateFollowState change the isFollow flag of entries in the inherited data
 * array and then push the whole array back to the view.
 */
package com.tordelix.collocation.views.search;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.SearchAPI;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUserPresenter extends MvpLceLoadPresenter<MvpLceLoadView<User[]>, User[]> {

    /**
     * Search text; while it is null or empty, loadData and clearReloading send no request.
     */
    private String keyword;

    /**
     * Sends the follow or unfollow request for one user, showing the loading indicator first. Each
     * callback touches the view only while it is still attached, because the response can arrive
     * after the view has gone.
     */
    private void requestFollow(final String uid, final boolean follow) {
        getView().showLoading("", false);

        Request request = UserAPI.setFollow(uid, follow, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errno, String msg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // Error code 100 updates the list the same way success does, but leaves the
                    // current user's following count unchanged.
                    if (errno == 100) {
                        for (User u : data) {
                            if (TextUtils.equals(uid, u.getUid())) {
                                u.setFollow(follow);
                            }
                        }
                        getView().setData(data);
                    } else if (errno == -1) {
                        getView().showMessage(getView().getContext().getString(R.string.network_error));
                    } else {
                        int string;
                        if (follow) {
                            string = R.string.collocation_detail_follow_failed;
                        } else {
                            string = R.string.collocation_detail_unfollow_failed;
                        }
                        getView().showErrorDialog(getView().getContext().getString(string), msg);
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    User user = TordeLixApplication.getInstance().getCurrentUser();
                    if (user != null) {
                        int followingCount = user.getFollowingCount();
                        if (follow) {
                            followingCount++;
                        } else {
                            followingCount--;
                        }
                        // The count is clamped at zero, so unfollowing with a count of 0 stores 0
                        // rather than -1. The posted event carries the updated user to other
                        // subscribers.
                        user.setFollowingCount(followingCount < 0 ? 0 : followingCount);
                        EventBus.getDefault().post(new UserInfoEvent(user));
                    }

                    // Every entry with a matching uid is updated, so repeated entries for the same
                    // user stay consistent.
                    User[] users = data;
                    for (User u : users) {
                        if (TextUtils.equals(uid, u.getUid())) {
                            u.setFollow(follow);
                        }
                    }
                    getView().setData(data);
                    getView().hideLoading();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Out-of-range positions are ignored; otherwise the request asks for the opposite of the
     * user's current isFollow state.
     */
    public void toggleFollow(int position) {
        if (position >= 0 && position < data.length) {
            User user = data[position];
            if (user.isFollow()) {
                requestFollow(user.getUid(), false);
            } else {
                requestFollow(user.getUid(), true);
            }
        }
    }

    /**
     * Applies a follow state that changed elsewhere. Only the first entry with the same uid
     * changes, and the data changes even when no view is attached.
     */
    public void updateFollowState(User user) {
        for (User u : data) {
            if (TextUtils.equals(u.getUid(), user.getUid())) {
                u.setFollow(user.isFollow());
                if (isViewAttached()) {
                    getView().setData(data);
                }
                return;
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadData();
    }

    @Override
    protected boolean isLastPage(User[] users) {
        // A page holding fewer than 20 users, for example 13, counts as the last one, since each
        // request asks for 20.
        return super.isLastPage(users) || users.length < 20;
    }

    @Override
    protected boolean checkLastPage(User[] data) {
        return isEmptyUsers(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        if (!TextUtils.isEmpty(keyword))
            execute(SearchAPI.searchUsers(keyword,
                    page, 20,
                    this));
    }

    protected boolean isEmptyUsers(User[] users) {
        return users == null || users.length == 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (!TextUtils.isEmpty(keyword))
            execute(SearchAPI.searchUsers(keyword,
                    1, 20,
                    this));
    }

    @Override
    protected User[] mergeData(User[] olds, User[] news) {
        List<User> result = new ArrayList<>();
        if (olds != null)
            result.addAll(Arrays.asList(olds));
        if (news != null)
            result.addAll(Arrays.asList(news));
        return result.toArray(new User[result.size()]);
    }
}
