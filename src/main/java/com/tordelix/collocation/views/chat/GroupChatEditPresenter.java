/*
 * Handles the data and server calls for the group-edit screen. `loadData` fetches `GroupInfo` into
 * the inherited `data` field. The update methods compare against `data`, so they expect loading to
 * have finished. Each change is sent as a Volley request with the default retry policy on the
 * application queue. On success, the cached `data` is updated, or, for name, member and exit
 * changes, a sticky `ChatChangedEvent` is posted. `exitGroup` shows a loading state and reports
 * through `onExited`.
 */
package com.tordelix.collocation.views.chat;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.GroupInfo;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

import de.greenrobot.event.EventBus;

public class GroupChatEditPresenter extends MvpLcePresenter<GroupChatEditPresenter.GroupChatEditView, GroupInfo> {

    /**
     * Group id that every request in this presenter targets.
     */
    private String groupId;

    public GroupChatEditPresenter(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void loadData() {
        // Passes this presenter as the callback, so the base class receives the loaded
        // `GroupInfo`.
        execute(GroupAPI.getGroupInfo(groupId, this));
    }

    public void updateGroupName(final String newGroupName) {
        // Skips the request when the name is unchanged. `TextUtils.equals` also treats two nulls
        // as equal.
        if (!TextUtils.equals(newGroupName, data.getGroup().getGroupName())) {
            Request request =
                    GroupAPI.updateGroup(groupId, newGroupName, null, new RequestCallback<EmptyResult>() {

                        @Override
                        public void onSuccess(EmptyResult data) {
                            // Sticky, so subscribers that register later still receive the latest
                            // change event.
                            EventBus.getDefault().postSticky(new ChatChangedEvent());
                            // The cached name changes only on success. A later call with the same
                            // text is compared against the confirmed name, so re-entering "Team"
                            // after a successful rename to "Team" sends nothing.
                            GroupChatEditPresenter.this.data.getGroup().setGroupName(newGroupName);
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {

                        }
                    });
            request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
            TordeLixApplication.getInstance().addToRequestQueue(request);

        }
    }

    /**
     * Sent without comparing to the current nickname, so pressing Done with unchanged text still
     * issues a request.
     */
    public void updateNickname(final String nickname) {
        Request localRequest =
                GroupAPI.setGroupNickname(this.groupId, nickname, new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult paramEmptyResult) {
                        // Finds this user's entry by the uid stored in `ConfigHelp`, matching how
                        // `bindGroupInfo` finds the nickname.
                        String str = ConfigHelp.getInstance(TordeLixApplication.getInstance()).getUid();
                        if (GroupChatEditPresenter.this.data != null) {
                            for (User localUser : GroupChatEditPresenter.this.data.getUsers()) {
                                if (TextUtils.equals(str, localUser.getUid())) {
                                    localUser.setNickname(nickname);
                                    break;
                                }
                            }
                            // Pushes the updated info to the view, which rebinds the whole screen,
                            // including the member list. This happens only while the view is
                            // attached.
                            if (GroupChatEditPresenter.this.isViewAttached())
                                GroupChatEditPresenter.this.getView().setData(GroupChatEditPresenter.this.data);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
        localRequest.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(localRequest);
    }

    public void setAccessOpen(boolean open) {
        // Any positive stored value counts as open; a request goes out only when the wanted state
        // differs.
        boolean accessOpen = data.getGroup().getAccessOpen() > 0;
        if (open != accessOpen) {
            // Final copy so the callback can store the confirmed state.
            final boolean newAccessOpen = open;
            Request request =
                    GroupAPI.updateGroup(groupId, null, open, new RequestCallback<EmptyResult>() {
                        @Override
                        public void onSuccess(EmptyResult paramEmptyResult) {
                            // Stores the confirmed state as 1 or 0.
                            data.getGroup().setAccessOpen(newAccessOpen ? 1 : 0);
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
            request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    public void addMembers(final User[] users) {
        // Sends uids in the same order as the given users; an empty array yields an empty id list.
        String ids[] = new String[users.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = users[i].getUid();
        }
        Request request = GroupAPI.addGroupMembers(groupId, ids, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult paramEmptyResult) {
                EventBus.getDefault().postSticky(new ChatChangedEvent());
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void removeMembers(User[] users) {
        // Builds the id list the same way as `addMembers`.
        String ids[] = new String[users.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = users[i].getUid();
        }
        Request request = GroupAPI.removeGroupMembers(groupId, ids, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult paramEmptyResult) {
                EventBus.getDefault().postSticky(new ChatChangedEvent());
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void exitGroup() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // Without a current user nothing is sent and no loading state is shown.
        if (user != null) {
            final String uid = user.getUid();
            // The loading state is hidden in all three callbacks, but only while the view is still
            // attached.
            getView().showLoading("", false);
            Request request =
                    GroupAPI.removeGroupMembers(groupId, new String[]{uid}, new RequestCallback<EmptyResult>() {
                        @Override
                        public void onSuccess(EmptyResult paramEmptyResult) {
                            EventBus.getDefault().postSticky(new ChatChangedEvent());
                            if (GroupChatEditPresenter.this.isViewAttached()) {
                                GroupChatEditPresenter.this.getView().hideLoading();
                                // `onExited` runs after the change event is posted, and only on
                                // success.
                                GroupChatEditPresenter.this.getView().onExited();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (GroupChatEditPresenter.this.isViewAttached())
                                GroupChatEditPresenter.this.getView().hideLoading();
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (GroupChatEditPresenter.this.isViewAttached())
                                GroupChatEditPresenter.this.getView().hideLoading();
                        }
                    });
            request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * View contract: the standard load, content and error view plus a callback for leaving the
     * group.
     */
    public interface GroupChatEditView extends MvpLceView<GroupInfo> {

        void onExited();
    }
}
