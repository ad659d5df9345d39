/*
 * Carries out the profile screen's server actions for one target uid: creating a group chat with
 * that user, saving the viewer's remark for them and sending a friend request. Each action builds
 * a Volley request with the default retry policy and adds it to the application queue.
 * openGroupChat and sendFriendRequest show a non-cancelable progress indicator first. On any
 * outcome they hide it and report back only while the view is still attached, since the reply can
 * arrive after the screen is gone.
 */
package com.tordelix.collocation.views.chat;

import com.android.volley.Request;
import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Group;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.mvp.MvpBasePresenter;
import com.tordelix.collocation.mvp.MvpBaseView;

import de.greenrobot.event.EventBus;

public class FriendInfoPresenter extends MvpBasePresenter<FriendInfoPresenter.FriendInfoView> {

    private String userId;

    public FriendInfoPresenter(String userId){
        this.userId = userId;
    }

    public void openGroupChat(){
        // Calls getView() with no attach check, so this must only be called while the view is
        // attached, as it is from the activity's button click.
        getView().showProgress("", false);
        // The member list holds only the target uid.
        Request request = GroupAPI.createGroup(new String[]{userId}, new RequestCallback<Group>() {
            @Override
            public void onSuccess(Group result) {
                // Posted before the attach check, so the event goes out even if this screen has
                // closed; because it is sticky, subscribers that register later also receive it.
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showGroup(result);
                }
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(errorMessage);
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()){
                    getView().hideProgress();
                    // On a transport failure, the message is the generic no-connection string
                    // instead of server text.
                    getView().showMessage(getView().getContext().getString(R.string.no_connection));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void setRemark(String remark){
        // Runs with no progress indicator and no view callbacks; only success has an effect,
        // posting the sticky ChatChangedEvent.
        Request request = FriendsAPI.updateFriendRemark(userId, remark, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                EventBus.getDefault().postSticky(new ChatChangedEvent());
            }

            @Override
            public void onError(int resultCode, String errorMessage) {

            }

            @Override
            public void onFailure() {

            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void sendFriendRequest(){
        getView().showProgress("", false);
        Request request = FriendsAPI.sendSystemMessage(userId,null , null, FriendsAPI.MsgType.REQUEST_NEW_FRIEND , new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.send_friend_request_success));
                }
            }

            @Override
            public void onError(int resultCode, String errorMessage) {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(errorMessage);
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()){
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.no_connection));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public interface FriendInfoView extends MvpBaseView{
        /**
         * Adds only the group-opening callback; progress, messages and context come from
         * MvpBaseView.
         */
        void showGroup(Group group);
    }
}
