/*
 * Loads the pending friend messages page by page through the LCE load presenter and lets a tap on
 * an entry send a friend request or an acceptance. Every fetch passes the `mine` flag, with page 1
 * on the first load and the base `page` field on a reload. `sendFriendMsg` shows a loading state
 * and queues a Volley request. On success it changes the tapped friend's status inside the current
 * `data` array and hands that same array back to the view so the row redraws. `mergeData` appends
 * online results after cached ones, and an empty page marks the last page.
 */
package com.tordelix.collocation.views.personal;

import com.android.volley.Request;
import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Friend;
import com.handmark.pulltorefresh.library.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PendingMsgPresenter extends MvpLceLoadPresenter<PendingMsgPresenter.PendingMsgView, Friend[]> {
    public interface PendingMsgView extends MvpLceLoadView<Friend[]> {
    }

    /**
     * Fixed at construction and passed to both `fetchPendingMessages` calls, so one instance only
     * ever lists one side of the pending messages.
     */
    public boolean mine;

    public PendingMsgPresenter(boolean mine) {
        this.mine = mine;
    }

    private void sendFriendMsg(final Friend friend, final FriendsAPI.MsgType type) {
        getView().showLoading("", false);
        Request request = FriendsAPI.sendSystemMessage(
                friend.getUid(),
                null,
                null,
                type,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {
                        // Each callback checks the view first, because the response can arrive
                        // after the view has been detached and `getView()` would then have nothing
                        // to update.
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showMessage(getView().getContext().getString(R.string.network_anomaly));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDetail) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showMessage(errorDetail);
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult emptyResult) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // Only these two message types change state; for any other type the
                            // loading is hidden and the list is redrawn with nothing changed.
                            if (type.equals(FriendsAPI.MsgType.REQUEST_NEW_FRIEND)) {
                                friend.setStatus(Friend.PendingStatus.REQUESTED);
                                getView().showMessage(getView().getContext().getString(R.string.friend_request_sent));
                            } else if (type.equals(FriendsAPI.MsgType.AGREE_NEW_FRIEND)) {
                                // Posted as sticky so that a subscriber which registers after this
                                // point still receives the latest chat change.
                                EventBus.getDefault().postSticky(new ChatChangedEvent());
                                friend.setStatus(Friend.PendingStatus.AGREED);
                                getView().showMessage(getView().getContext().getString(R.string.friend_request_agreed));
                            }
                            // `friend` is an element of `data`, so the status set above is already
                            // in the array and re-setting it is enough to refresh that row.
                            getView().setData(data);
                        }
                    }
                });
        // Without this the request would use Volley's built-in timeout and retry settings instead
        // of the shared default policy.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onItemClicked(int position) {
        // `position` indexes straight into the loaded array, so it must be in range and data must
        // already be loaded.
        final Friend friend = this.data[position];

        // A friend in `NON` gets a new request and one in `PENDING` gets an acceptance; any other
        // status ignores the tap.
        switch (friend.getStatus()) {
            case NON:
                sendFriendMsg(friend, FriendsAPI.MsgType.REQUEST_NEW_FRIEND);
                break;
            case PENDING:
                sendFriendMsg(friend, FriendsAPI.MsgType.AGREE_NEW_FRIEND);
                break;
            default:
                break;
        }
    }

    /**
     * Treats null the same as a zero-length array, so a missing page counts as empty.
     */
    protected boolean isEmpty(Friend[] data) {
        return data == null || data.length == 0;
    }

    @Override
    protected Friend[] mergeData(Friend[] cachedData, Friend[] onlineData) {
        // Cached entries come first, then online ones, and duplicates are kept; for example 2
        // cached and 3 online give an array of 5.
        List<Friend> list = new ArrayList<>();
        if(cachedData != null){
            list.addAll(Arrays.asList(cachedData));
        }
        if(onlineData != null){
            list.addAll(Arrays.asList(onlineData));
        }
        return list.toArray(new Friend[list.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first load always asks for page 1, whatever the current page counter holds.
        execute(FriendsAPI.fetchPendingMessages(mine, 1, this));
    }

    @Override
    protected boolean checkLastPage(Friend[] data) {
        // An empty page (null or length 0) is what stops further paging.
        return isEmpty(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Unlike `loadData`, this fetch uses the presenter's current `page` value.
        execute(FriendsAPI.fetchPendingMessages(mine, page, this));
    }
}
