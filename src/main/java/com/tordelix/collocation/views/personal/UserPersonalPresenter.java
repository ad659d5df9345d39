/*
 * Shows one user's profile and a paged list of their cards, and sends like, collect, delete,
 * follow and start-chat requests for them. Card pages arrive through the base load presenter, with
 * this presenter as the request callback, and are held in the inherited data array. Like and
 * collect change a card in data at once, send the request and undo the change if it fails. The
 * profile is fetched once and cached in user. Delete, follow and chat show a loading state until
 * their callback ends it. Every callback checks isViewAttached before touching the view, because
 * responses can arrive after the view is gone.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

/**
 * The type arguments tie the view to one that shows Card[] lists plus a user header and a group
 * result.
 */
public class UserPersonalPresenter extends MvpLceLoadPresenter<UserPersonalPresenter.UserPersonalView, Card[]> {
    private String userId;

    /**
     * Set while a like request is in flight, so taps made before it returns are ignored rather
     * than stacking opposite requests. Cleared by every callback and by stop.
     */
    boolean likePending = false;
    /**
     * Same guard as likePending, but for collect requests.
     */
    boolean collectPending = false;

    /**
     * Cached profile of the shown user. It stays null until loadUser succeeds; toggleFollow needs
     * it to be set.
     */
    User user;

    public UserPersonalPresenter(String userId) {
        this.userId = userId;
    }

    public interface UserPersonalView extends MvpLceLoadView<Card[]> {
        void showUser(User user);

        void showGroup(Group group);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Always asks for page 1 with 20 cards per page, and passes this presenter as the callback
        // for the result.
        execute(CardAPI.getUserCards(userId, 1, 20, this));
    }

    @Override
    protected Card[] mergeData(Card[] oldData, Card[] newData) {
        List<Card> cards = new ArrayList<>();
        if (oldData != null) {
            cards.addAll(Arrays.asList(oldData));
        }
        if (newData != null) {
            cards.addAll(Arrays.asList(newData));
        }
        return cards.toArray(new Card[cards.size()]);
    }

    @Override
    public void start() {
        super.start();
        // A cached profile is shown again without a request; otherwise it is fetched. A failed
        // fetch leaves user null, so the next start tries again.
        if (user != null) {
            getView().showUser(user);
        } else {
            loadUser();
        }
    }

    protected boolean checkLastPage(Card[] cards) {
        // A null or empty page means there are no more pages.
        return (cards == null || cards.length == 0);
    }

    private void loadUser() {
        // The viewer id sent with the request is "0" when nobody is signed in, or else the
        // signed-in user's uid.
        String uid = "0";
        User self = TordeLixApplication.getInstance().getCurrentUser();
        if (self != null)
            uid = self.getUid();

        Request dataRequest = UserAPI.getUser(userId, uid, new RequestCallback<User>() {
            // Failure and error are both ignored, so the header simply stays empty.
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(User result) {
                user = result;
                if (isViewAttached()) {
                    getView().showUser(user);
                }
            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(dataRequest);
    }

    public void toggleLike(int position) {
        // Only one like request may be in flight at a time.
        if (likePending) {
            return;
        }

        // Drops positions outside the current card array.
        if (position < 0 || position >= data.length) {
            return;
        }

        Card card = data[position];
        // Asks for the opposite of the card's current like state.
        if (card.isLike()) {
            likeCard(card.getId(), false);
        } else {
            likeCard(card.getId(), true);
        }
    }

    public void removeCard(String id) {
        // Removes every card with the given id, so duplicates go too. The view is refreshed only
        // when something was actually removed, and nothing happens when data is empty.
        if (!ArraysUtils.isEmpty(data)) {
            List<Card> list = new ArrayList<>();
            for (Card temp : data) {
                if (!TextUtils.equals(id, temp.getId())) {
                    list.add(temp);
                }
            }
            if (list.size() != data.length) {
                data = new Card[list.size()];
                list.toArray(data);
                getView().setData(data);
            }
        }
    }

    public void toggleCollect(int position) {
        // Same single-request guard and bounds check as toggleLike, applied to collecting.
        if (collectPending) {
            return;
        }
        if (position < 0 || position >= data.length) {
            return;
        }

        Card card = data[position];
        if (card.isCollect()) {
            collectCard(card.getId(), false);
        } else {
            collectCard(card.getId(), true);
        }
    }

    /**
     * Opens a chat with the author of the card at this position by creating a group with that
     * author's uid. Out-of-range positions are ignored.
     */
    public void loadGroupAt(int postion) {
        if (postion >= 0 && postion < data.length) {
            Card card = data[postion];
            User user = card.getUser();
            loadGroup(user.getUid());
        }
    }

    private void loadGroup(String uid) {
        // The loading state set here is ended by each of the three callbacks.
        getView().showLoading("", false);
        Request request = GroupAPI.createGroup(new String[]{uid}, new RequestCallback<Group>() {
            @Override
            public void onError(int errorCode, String message) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onSuccess(Group result) {
                // Posted before the attachment check, so subscribers hear about the chat change
                // even if this view is gone. Being sticky, it is also delivered to subscribers
                // that register later.
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showGroup(result);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Positions outside the array are ignored; otherwise the card's id is sent for deletion.
     */
    public void deleteCardAt(int position) {
        if (position >= 0 && position < data.length) {
            Card card = data[position];
            deleteCard(card.getId());
        }
    }

    private void deleteCard(final String id) {
        getView().showLoading("", false);
        Request request = CardAPI.deleteCard(id, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errorCode, String message) {
                // An error code of 100 is handled like success: the card is dropped from data in
                // the same way as in onSuccess.
                if (errorCode == 100) {
                    List<Card> list = new ArrayList<>();
                    for (Card temp : data) {
                        if (!TextUtils.equals(id, temp.getId())) {
                            list.add(temp);
                        }
                    }
                    data = new Card[list.size()];
                    list.toArray(data);
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().setData(data);
                    }
                } else {
                    if (isViewAttached()) {
                        // Any other error pushes the unchanged data back to the view. A code of -1
                        // sends the user to login instead of showing the message.
                        getView().setData(data);
                        getView().hideLoading();
                        if (errorCode == -1) {
                            getView().navigateToLoginFromError();
                        } else {
                            getView().showMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // The card leaves local data only after the server confirms. Unlike like and
                // collect, there is no change made in advance.
                List<Card> list = new ArrayList<>();
                for (Card temp : data) {
                    if (!TextUtils.equals(id, temp.getId())) {
                        list.add(temp);
                    }
                }
                data = new Card[list.size()];
                list.toArray(data);
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setData(data);
                }
            }
        });

        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void likeCard(final String id, final boolean like) {
        // Update the card right away; the callbacks revert it on failure
        for (Card temp : data) {
            if (TextUtils.equals(id, temp.getId())) {
                temp.setLike(like);
                getView().setData(data);
                break;
            }
        }
        // Set after the local change, so toggleLike rejects further taps until a callback clears
        // it.
        likePending = true;
        Request request = CardAPI.praiseCard(id, like, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errorCode, String message) {
                likePending = false;
                // Error 100 keeps the changed like state but leaves likeNum alone. Other errors
                // undo the state change.
                if (errorCode == 100) {
                } else {
                    for (Card temp : data) {
                        if (TextUtils.equals(id, temp.getId())) {
                            temp.setLike(!like);
                            break;
                        }
                    }
                    if (isViewAttached()) {
                        getView().setData(data);
                        if (errorCode == -1) {
                            getView().navigateToLoginFromError();
                            // Returns so that the login redirect replaces the error message.
                            return;
                        }
                        getView().showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure() {
                likePending = false;
                for (Card temp : data) {
                    if (TextUtils.equals(id, temp.getId())) {
                        temp.setLike(!like);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                likePending = false;
                for (Card temp : data) {
                    if (TextUtils.equals(id, temp.getId())) {
                        // The count is adjusted only on success and never drops below zero. For
                        // example, a count of 0 that is unliked becomes -1 and is stored as 0.
                        int num = temp.getLikeNum();
                        if (like) {
                            num++;
                        } else {
                            num--;
                        }
                        temp.setLikeNum(num < 0 ? 0 : num);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Works like likeCard but on the collect flag and collectNum, with the collectPending guard.
     */
    private void collectCard(final String id, final boolean collect) {
        for (Card temp : data) {
            if (TextUtils.equals(id, temp.getId())) {
                temp.setCollect(collect);
                getView().setData(data);
                break;
            }
        }
        collectPending = true;
        Request request = CardAPI.collectCard(id, collect, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errorCode, String message) {
                collectPending = false;
                // Error 100 keeps the changed collect state without changing collectNum. Other
                // errors undo it.
                if (errorCode == 100) {

                } else {
                    for (Card temp : data) {
                        if (TextUtils.equals(id, temp.getId())) {
                            temp.setCollect(!collect);
                            break;
                        }
                    }
                    if (isViewAttached()) {
                        getView().setData(data);
                        getView().hideLoading();
                        if (errorCode == -1) {
                            // Unlike the like path, login is opened with a message taken from a
                            // string resource.
                            getView().navigateToLogin(getView().getContext().getString(R.string.str_0136));
                            return;
                        }
                        getView().showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure() {
                collectPending = false;
                for (Card temp : data) {
                    if (TextUtils.equals(id, temp.getId())) {
                        temp.setCollect(!collect);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                collectPending = false;
                for (Card temp : data) {
                    if (TextUtils.equals(id, temp.getId())) {
                        int num = temp.getCollectNum();
                        if (collect) {
                            num++;
                        } else {
                            num--;
                        }
                        // The count is clamped at zero, as for likes.
                        temp.setCollectNum(num < 0 ? 0 : num);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void toggleFollow() {
        // Asks for the opposite of the current follow state. user must already be loaded by
        // loadUser.
        followUser(user.getUid(), user.isFollow() == false);
    }

    private void followUser(final String uid, final boolean follow) {
        getView().showLoading("", false);
        Request request = UserAPI.setFollow(uid, follow, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int i, String s) {
                // Error 100 marks the follow state as changed, as success does, but does not
                // adjust the signed-in user's following count.
                if (i == 100) {
                    user.setFollow(follow);
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showUser(user);
                        getView().showMessage(getView().getContext().getString(follow ? R.string.str_01e8 : R.string.str_01e3));
                    }
                } else if (isViewAttached()) {
                    getView().hideLoading();
                    if (i == -1) {
                        getView().navigateToLogin(getView().getContext().getString(R.string.str_0138));
                    } else {
                        // The dialog title depends on whether a follow or an unfollow failed; the
                        // server message is the body.
                        getView().showErrorDialog(getView().getContext().getString(follow ? R.string.str_01e6 : R.string.str_01e2), s);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onSuccess(EmptyResult o) {
                // On success the signed-in user's following count moves by one, clamped at zero,
                // and a UserInfoEvent is posted so other screens can show the new count.
                User current = TordeLixApplication.getInstance().getCurrentUser();
                if (current != null) {
                    int count = current.getFollowingCount();
                    if (follow) {
                        count++;
                    } else {
                        count--;
                    }
                    current.setFollowingCount(count < 0 ? 0 : count);
                    EventBus.getDefault().post(new UserInfoEvent(current));
                }
                user.setFollow(follow);
                if (isViewAttached()) {
                    getView().showUser(user);
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(follow ? R.string.str_01e8 : R.string.str_01e3));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void stop() {
        super.stop();
        // Clears the guards, so a request still pending when the screen stopped cannot block likes
        // or collects after a restart.
        likePending = false;
        collectPending = false;
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Asks for the page number held by the base presenter, rather than page 1, again 20 cards
        // per page.
        execute(CardAPI.getUserCards(userId, page, 20, this));
    }
}
