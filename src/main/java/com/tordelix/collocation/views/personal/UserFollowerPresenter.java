/*
 * Loads a user's fans page by page through UserAPI.getFans into the inherited data array and page
 * counter, and joins each new page onto the earlier ones. toggleFollow starts a follow or unfollow
 * request for a listed user. On success that request adjusts the signed-in user's following count,
 * posts a UserInfoEvent, marks matching users and pushes the array back to the view. Each request
 * callback touches the view only while it is attached.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tordelix.collocation.R;

public class UserFollowerPresenter extends MvpLceLoadPresenter<MvpLceLoadView<User[]>, User[]> {
    private String userId;

    public UserFollowerPresenter(String userId) {
        this.userId = userId;
    }

    private void requestFollow(final String targetUid, final boolean wantFollow) {
        // The loading indicator is shown before the request is queued, and each callback hides it
        // again if the view is still attached.
        getView().showLoading("", false);

        final Request request = UserAPI.setFollow(targetUid, wantFollow, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if(isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if(isViewAttached()) {
                    getView().hideLoading();
                    // Status 100 updates the list like a success would, but leaves the signed-in
                    // user's following count unchanged.
                    if(statusCode == 100) {
                        for(User u : data) {
                            if(TextUtils.equals(targetUid, u.getUid())) {
                                u.setFollow(wantFollow);
                            }
                        }
                        getView().setData(data);
                    }
                    else if(statusCode == -1) {
                        // Status -1 sends the user to the login screen.
                        getView().navigateToLogin(getView().getContext().getString(R.string.str_0138));
                    }
                    else {
                        // Any other status shows a dialog whose title depends on whether following
                        // or unfollowing failed.
                        int msgRes = wantFollow ? R.string.str_01e6 : R.string.str_01e2;
                        getView().showErrorDialog(getView().getContext().getString(msgRes), errorMessage);
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if(isViewAttached()) {
                    User user = TordeLixApplication.getInstance().getCurrentUser();
                    if(user != null) {
                        int followingCount = user.getFollowingCount();
                        // Following takes a count of 5 to 6. Unfollowing at 0 gives -1, which the
                        // next line clamps back to 0.
                        followingCount = wantFollow ? followingCount + 1 : followingCount - 1;
                        followingCount = followingCount < 0 ? 0 : followingCount;
                        user.setFollowingCount(followingCount);
                        EventBus.getDefault().post(new UserInfoEvent(user));
                    }

                    // Every entry with the target uid is updated, not just the first, so a user
                    // repeated across merged pages stays consistent.
                    for(User u : data) {
                        if(TextUtils.equals(targetUid, u.getUid())) {
                            u.setFollow(wantFollow);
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

    public void toggleFollow(int position) {
        // Positions outside the array are ignored; data must already be loaded.
        if(position >= 0 && position < data.length) {
            User u = data[position];

            // Requests the opposite of the user's current follow state.
            if(u.isFollow()) {
                requestFollow(u.getUid(), false);
            }
            else {
                requestFollow(u.getUid(), true);
            }
        }
    }

    /**
     * Stops at the first matching uid. If no entry matches, the view is not refreshed.
     */
    public void updateFollowState(User user) {
        for(User u : data) {
            if(TextUtils.equals(u.getUid(), user.getUid())) {
                u.setFollow(user.isFollow());
                if(isViewAttached()) {
                    getView().setData(data);
                }
                break;
            }
        }
    }

    @Override
    protected boolean checkLastPage(User[] data) {
        // A null or empty page marks the end of the list.
        return data == null || data.length == 0;
    }

    @Override
    protected User[] mergeData(User[] old, User[] newData) {
        List<User> list = new ArrayList<User>();
        if(old != null) {
            list.addAll(Arrays.asList(old));
        }

        if(newData != null) {
            list.addAll(Arrays.asList(newData));
        }

        return list.toArray(new User[list.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A full load always requests page 1 after the base class has done its own reset.
        execute(UserAPI.getFans(userId, 1, this));
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Fetches whatever page number the base class currently holds in page.
        execute(UserAPI.getFans(userId, page, this));
    }
}
