/*
 * Runs paged friend searches and the per-row friend actions for the friend search list. search
 * stores the keyword and loadData asks for page 1 with 20 results; clearReloading asks for the
 * base class's current page, and mergeData joins pages in arrival order. A row action reads the
 * friend at that position from data and, by status, sends a new-friend request, accepts a pending
 * one or creates a group with that friend. Each callback in the two request methods checks
 * isViewAttached before touching the view.
 */
package com.tordelix.collocation.views.search;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.api.SearchAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Friend;
import com.tordelix.app.net.model.Group;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tordelix.collocation.R;

public class SearchFriendsPresenter extends MvpLceLoadPresenter<SearchFriendsPresenter.SearchFriendsView, Friend[]> {


    /**
     * Last searched keyword, reused by clearReloading for later pages; while it is empty no search
     * request is sent.
     */
    private String keyword;

    /**
     * Shows loading, posts the system message and, on success, updates the friend's status in
     * place and pushes data again so the row reflects it.
     */
    private void sendFriendRequest(final Friend friend, final FriendsAPI.MsgType messageType) {
        getView().showLoading("", false);
        Request request = FriendsAPI.sendSystemMessage(friend.getUid(), null, null, messageType, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(errmsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult response) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // Only the two message types used by onFriendAction change the status, each
                    // with its own toast.
                    if (messageType.equals(FriendsAPI.MsgType.REQUEST_NEW_FRIEND)) {
                        friend.setStatus(Friend.PendingStatus.REQUESTED);
                        getView().showMessage(getView().getContext().getString(R.string.str_00d2));
                    } else if (messageType.equals(FriendsAPI.MsgType.AGREE_NEW_FRIEND)) {
                        friend.setStatus(Friend.PendingStatus.AGREED);
                        getView().showMessage(getView().getContext().getString(R.string.str_00cf));
                    }
                    // The Friend was changed inside data, so setting the same array redraws that
                    // row with its new status.
                    getView().setData(data);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates a group holding just this uid and opens its chat through showGroup.
     */
    private void fetchGroup(String uid) {
        getView().showLoading("", false);
        Request groupRequest = GroupAPI.createGroup(new String[]{uid}, new RequestCallback<Group>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(errmsg);
                }
            }

            @Override
            public void onSuccess(Group response) {
                // Posted before the attach check, and sticky so that subscribers registering later
                // still receive it.
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showGroup(response);
                }
            }
        });
        groupRequest.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(groupRequest);
    }

    public void onFriendAction(int position) {
        // position comes from the adapter row and must lie within data.
        Friend friend = data[position];
        // NON sends a request, PENDING accepts, AGREED opens a group chat; any other status, such
        // as REQUESTED, does nothing.
        switch (friend.getStatus()) {
            case NON:
                sendFriendRequest(friend, FriendsAPI.MsgType.REQUEST_NEW_FRIEND);
                break;
            case PENDING:
                sendFriendRequest(friend, FriendsAPI.MsgType.AGREE_NEW_FRIEND);
                break;
            case AGREED:
                fetchGroup(friend.getUid());
                break;
        }
    }

    /**
     * A new keyword starts again from a page-1 load.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        loadData();
    }

    protected boolean isEmptyResult(Friend[] result) {
        return result == null || result.length == 0;
    }

    @Override
    protected Friend[] mergeData(Friend[] data, Friend[] newData) {
        List<Friend> merged = new ArrayList<>();
        if (data != null) {
            merged.addAll(Arrays.asList(data));
        }
        if (newData != null) {
            merged.addAll(Arrays.asList(newData));
        }
        return merged.toArray(new Friend[merged.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // An empty keyword, as before any search, sends no request.
        if (!TextUtils.isEmpty(keyword)) {
            execute(SearchAPI.searchFriends(keyword, 1, 20, this));
        }
    }

    @Override
    protected boolean isLastPage(Friend[] result) {
        // A page shorter than 20 ends paging: pages of 20, 20 and 7 make the third the last.
        return super.isLastPage(result) || result.length < 20;
    }


    @Override
    protected boolean checkLastPage(Friend[] result) {
        // An empty page also counts as last.
        return isEmptyResult(result);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        if (!TextUtils.isEmpty(keyword)) {
            // Uses the base class's page counter rather than 1, so follow-up loads continue past
            // the first page.
            execute(SearchAPI.searchFriends(keyword, page, 20, this));
        }
    }

    /**
     * Adds opening a group chat to the list view's load contract.
     */
    public interface SearchFriendsView extends MvpLceLoadView<Friend[]> {
        void showGroup(Group group);
    }
}
