/*
 * Receives the reply to one follow or unfollow request made by UserFollowingPresenter and reflects
 * it in the presenter's data and view. Success adjusts the current user's following count, posts a
 * UserInfoEvent, and then marks every row with the target uid. On error, code 100 only updates the
 * rows, code -1 sends the user to login, and any other code shows an error dialog whose title
 * depends on the direction. Each path returns early when the view has been detached, because the
 * reply can arrive after the screen is gone.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class UserFollowingPresenterFollowCallback implements RequestCallback<EmptyResult> {
    /**
     * The presenter whose data array and view are updated; the request direction and the target
     * uid are captured when the request is made.
     */
    final UserFollowingPresenter presenter;
    final boolean isFollow;
    final String targetUid;

    UserFollowingPresenterFollowCallback(UserFollowingPresenter presenter, boolean isFollow, String targetUid) {
        this.presenter = presenter;
        this.isFollow = isFollow;
        this.targetUid = targetUid;
    }

    @Override
    public void onFailure() {
        // A transport failure only hides the loading state and shows a fixed message; rows are not
        // changed.
        if (!this.presenter.isViewAttached()) {
            return;
        }
        this.presenter.getView().hideLoading();
        this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
    }

    @Override
    public void onError(int code, String reason) {
        if (!this.presenter.isViewAttached())
            return;
        this.presenter.getView().hideLoading();
        // Code 100 marks every row with the target uid with the requested state, as success does,
        // but leaves the following count untouched and posts no event.
        if (code == 100) {
            User[] users = this.presenter.data;
            int length = users.length;
            int i = 0;

            while (i < length) {
                User user = users[i];
                if (TextUtils.equals(this.targetUid, user.getUid())) {
                    user.setFollow(this.isFollow);
                }
                i += 1;
            }
            ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
            return;
        }
        // Code -1 leads to the login screen with a prompt string.
        if (code == -1) {
            this.presenter.getView().navigateToLogin(this.presenter.getView().getContext().getString(R.string.str_0138));
            return;
        }

        int strResId;
        // The dialog title depends on the requested direction, and the server's reason becomes the
        // message.
        if (this.isFollow) {
            strResId = R.string.str_01e6;
        } else {
            strResId = R.string.str_01e2;
        }

        this.presenter.getView().showErrorDialog(this.presenter.getView().getContext().getString(strResId), reason);
    }

    @Override
    public void onSuccess(EmptyResult emptyResult) {
        if (!this.presenter.isViewAttached())
            return;

        User currentUser = TordeLixApplication.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The count moves by one in the requested direction and is clamped at zero:
            // unfollowing with a count of 0 gives -1, which is stored as 0.
            int followingCount = currentUser.getFollowingCount();

            if (this.isFollow) {
                followingCount++;
            } else {
                followingCount--;
            }

            if (followingCount < 0)
                followingCount = 0;
            currentUser.setFollowingCount(followingCount);

            // The updated current user is broadcast so other screens showing the count can
            // refresh.
            EventBus.getDefault().post(new UserInfoEvent(currentUser));
        }

        User[] users = this.presenter.data;
        int length = users.length;

        // Unlike updateFollowState, this marks every row with the target uid, not just the first
        // one.
        for (int j = 0; j < length; j++) {
            User user = users[j];
            if (TextUtils.equals(this.targetUid, user.getUid())) {
                user.setFollow(this.isFollow);
            }
        }

        ((MvpLceLoadView) this.presenter.getView()).setData(this.presenter.data);
        this.presenter.getView().hideLoading();
    }
}
