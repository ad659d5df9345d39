/*
 * Drives the home tab's feed of recommended cards. Pages are loaded through the base load
 * presenter, kept in the inherited data array, and pushed to the attached view with setData. User
 * actions arrive as list positions and become network requests: follow, like, collect, delete,
 * open a chat group, or share. Their callbacks change the shared Card objects in place and then
 * redraw. Publishing a new card uploads its image to Qiniu when the poster has no upload key yet,
 * then creates the card and puts it at the top of the list. The unread message count is fetched
 * only while the screen is both resumed and visible.
 */
package com.tordelix.collocation.views.home;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.GroupAPI;
import com.tordelix.app.net.api.MessageAPI;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.AppUtils;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.ImageLoaderUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LogUtil;
import com.tordelix.collocation.R;
import com.tordelix.collocation.ShareCardTask;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.CardCollectChangedEvent;
import com.tordelix.collocation.event.CardPostedEvent;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.event.HomeRequestSuccessedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.views.post.CardPoster;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter for a view of type HomeRecommentView whose loaded data is an array of cards. The data
 * array is replaced, never resized, whenever cards are added or removed.
 */
public class TabHomePresenter extends MvpLceLoadPresenter<TabHomePresenter.HomeRecommentView, Card[]> {
    /**
     * Set by resume and onVisibleChanged, and cleared by pause. It is one of the two conditions
     * loadMessagesIfReady checks.
     */
    private boolean resumed = false;
    private boolean visible = false;
    /**
     * These flags are set when a like or collect request starts and cleared by every callback of
     * that request and by stop. While one is true, any further toggle of that kind is ignored, on
     * any card, not only the one in flight.
     */
    boolean likeLoading = false;
    boolean collectLoading = false;
    /**
     * Holds the single share task this presenter tracks. Starting a new share cancels an
     * unfinished one.
     */
    private ShareCardTask shareTask;

    /**
     * The view contract adds to the load/content/error view. It covers the unread badge, login
     * prompts, opening a group chat, inserting a newly posted card, and the three states of an
     * in-progress poster entry: shown, failed and removed.
     */
    public interface HomeRecommentView extends MvpLceLoadView<Card[]> {

        void showNotLoggedIn();

        void setUnreadCount(int count);

        void addCard(Card card);

        void showGroup(Group group);

        void showPoster(CardPoster poster);

        void removePoster(CardPoster poster);

        void showPosterFailed(CardPoster poster);
    }

    @Override
    protected Card[] mergeData(Card[] oldData, Card[] newData) {
        List<Card> list = new ArrayList<>();
        if (oldData != null) {
            list.addAll(Arrays.asList(oldData));
        }
        if (newData != null) {
            list.addAll(Arrays.asList(newData));
        }
        return list.toArray(new Card[list.size()]);
    }

    @Override
    public void onSuccess(Card[] result) {
        if (this.data == null) {
            EventBus.getDefault().post(new HomeRequestSuccessedEvent());
        }
        super.onSuccess(result);
    }


    @Override
    public void loadData() {
        super.loadData();
        RequestCallback<Card[]> callback = this;
        Request request = CardAPI.getRecommendCards(1, callback);
        execute(request);
    }

    protected boolean isEmpty(Card[] data) {
        return data == null || data.length == 0;
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        RequestCallback<Card[]> callback = this;
        Request request = CardAPI.getRecommendCards(page, callback);
        execute(request);
    }

    /**
     * Reads the author's current follow flag and requests the opposite. A position outside the
     * data is ignored. No loading flag guards this; followUser shows a blocking loading indicator
     * instead.
     */
    public void toggleFollow(int position) {
        if (position >= 0 && position < data.length) {
            User user = data[position].getUser();
            if (user.isFollow()) {
                followUser(user.getUid(), false);
            } else {
                followUser(user.getUid(), true);
            }
        }
    }

    /**
     * Ignored while a like request is pending. Otherwise the card's current like state is
     * inverted.
     */
    public void toggleLike(int position) {
        if (!likeLoading && position >= 0 && position < data.length) {
            Card card = data[position];
            if (card.isLike()) {
                likeCard(card.getId(), false);
            } else {
                likeCard(card.getId(), true);
            }
        }
    }

    public void toggleCollect(int position) {
        if (!collectLoading && position >= 0 && position < data.length) {
            Card card = data[position];
            if (card.isCollect()) {
                collectCard(card.getId(), false);
            } else {
                collectCard(card.getId(), true);
            }
        }
    }

    /**
     * Opens a chat group with the author of the card at the position, through loadGroup.
     */
    public void openGroupAt(int position) {
        if (position >= 0 && position < data.length) {
            loadGroup(data[position].getUser().getUid());
        }
    }

    public void deleteCardAt(int position) {
        if (position >= 0 && position < data.length) {
            deleteCard(data[position].getId());
        }
    }

    /**
     * Any unfinished earlier share is cancelled with interruption allowed before a new task is
     * made for this card and share way.
     */
    public void shareCard(int position, CardPoster.ShareWay way) {
        if (position >= 0 && position < data.length) {
            if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
                shareTask.cancel(true);
            }
            shareTask = new ShareCardTask(getView(), data[position], way);
            shareTask.execute();
        }
    }

    /**
     * The unread count check runs only when the visibility actually changes, so repeated calls
     * with the same value do nothing.
     */
    public void setVisible(boolean value) {
        if (visible != value) {
            visible = value;
            loadMessagesIfReady();
        }
    }

    private void loadMessagesIfReady() {
        if (resumed && visible) {
            loadUnreadCount();
        }
    }

    /**
     * Any page without cards marks the end of the feed.
     */
    @Override
    protected boolean checkLastPage(Card[] data) {
        // Null and zero-length arrays both count as empty.
        return isEmpty(data);
    }

    @Override
    public void resume() {
        super.resume();
        resumed = true;
        loadMessagesIfReady();
    }

    @Override
    public void pause() {
        super.pause();
        resumed = false;
    }

    /**
     * Unlike setVisible, this also marks the presenter resumed and checks every time. Calling it
     * with true therefore fetches the unread count on each call, even if visibility did not
     * change.
     */
    public void onVisibleChanged(boolean visible) {
        resumed = true;
        this.visible = visible;
        loadMessagesIfReady();
    }

    @Override
    public void stop() {
        super.stop();
        likeLoading = false;
        collectLoading = false;
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    /**
     * A poster that already has an upload key skips the upload and goes straight to publishCard.
     * This happens on a retry after an earlier upload succeeded. Either path redraws the list and
     * shows the poster before any request is sent.
     */
    public void publish(CardPoster poster) {
        if (poster.getQiniuKey() == null) {
            uploadAndPublish(poster);
        } else {
            getView().setData(data);
            getView().showPoster(poster);
            publishCard(poster.getQiniuKey(), poster);
        }
    }


    /**
     * Runs a three-step chain: fetch an upload token from the server, upload the local image file
     * with it, then call publishCard with the token's key. Each step starts only from the previous
     * step's success callback.
     */
    private void uploadAndPublish(final CardPoster poster) {
        final File file = new File(poster.getImagePath());
        getView().setData(data);
        getView().showPoster(poster);
        RequestCallback<QiniuToken> callback = new RequestCallback<QiniuToken>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().removePoster(poster);
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().removePoster(poster);
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onSuccess(QiniuToken qiniuToken) {
                if (isViewAttached()) {
                    // Qiniu settings: uploads in 256 KB chunks for files over 512 KB, a 10 second
                    // connect timeout and a 60 second response timeout. No recorder is set, so an
                    // interrupted chunked upload is not resumed. The upload zone comes from
                    // UrlBuilder.
                    Configuration cfg = new Configuration.Builder()
                            .chunkSize(256 * 1024)
                            .putThreshhold(512 * 1024)
                            .connectTimeout(10)
                            .responseTimeout(60)
                            .recorder(null).zone(UrlBuilder.uploadZone())
                            .build();

                    // The server picks the storage key. The same key is later stored on the poster
                    // and sent with the card.
                    final String key = qiniuToken.getKey();
                    String uptoken = qiniuToken.getToken();
                    UploadManager uploadManager = new UploadManager(cfg);
                    uploadManager.put(file, key, uptoken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                    LogUtil.debug("user", "key\n" + responseInfo + ",\n" + jsonObject);
                                    // A failed upload leaves the poster on screen as failed. No
                                    // key is stored, so a retry through publish uploads the image
                                    // again.
                                    if (responseInfo == null || !responseInfo.isOK()) {
                                        if (isViewAttached()) {
                                            getView().showPosterFailed(poster);
                                            getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                                        }
                                        return;
                                    }
                                    // The key is stored before publishing, so if card creation
                                    // fails, a later publish skips the upload.
                                    poster.setQiniuKey(key);
                                    publishCard(key, poster);
                                }
                            }, null);
                }
            }
        };
        // The token request is queued directly on the application-wide queue with the default
        // retry policy, not through execute.
        Request request = CardAPI.getQiniuToken(callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Flattens the poster's selections into plain id arrays for the create request. Goods give two
     * parallel arrays: a source and a source id at the same index. For example, two goods fill
     * gds[0..1] and gds_ids[0..1] in matching order.
     */
    private void publishCard(String key, final CardPoster poster) {
        Goods[] gdds = poster.getGoodses();
        String[] gds = new String[gdds.length];
        String[] gds_ids = new String[gdds.length];
        for (int i = 0; i < gds.length; i++) {
            gds[i] = gdds[i].getSource();
            gds_ids[i] = gdds[i].getSourceId();
        }
        String[] fids = new String[poster.getFigures().length];
        for (int i = 0; i < fids.length; i++) {
            fids[i] = poster.getFigures()[i].getId();
        }
        String[] tids = new String[poster.getLabels().length];
        for (int i = 0; i < tids.length; i++) {
            tids[i] = poster.getLabels()[i].getId();
        }
        String[] scenes = new String[poster.getScenes().length];
        for (int i = 0; i < scenes.length; i++) {
            scenes[i] = poster.getScenes()[i].getId();
        }
        String[] features = new String[poster.getFeatures().length];
        for (int i = 0; i < features.length; i++) {
            features[i] = poster.getFeatures()[i].getId();
        }
        Request request = CardAPI.makeCard(key, poster.getDesc(),
                gds, gds_ids, fids, tids, scenes, features,
                poster.getTemplateId(),
                poster.getDraft(),
                poster.getGroupId(),
                poster.isSyncToCommunity(),
                poster.getCardUid(),
                new RequestCallback<Card>() {
                    @Override
                    public void onFailure() {
                        // On a network failure the poster is left on screen, failed, with retry
                        // and dismiss, and keeps any upload key. Other errors remove it.
                        if (isViewAttached()) {
                            getView().showPosterFailed(poster);
                            getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isViewAttached()) {
                            // Code -1 is treated as the user not being logged in; the poster
                            // stays, and is published again after the login.
                            if (code == -1) {
                                getView().showNotLoggedIn();
                            } else {
                                getView().removePoster(poster);
                                getView().showMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Card card) {
                        // These three steps run before the view check, so they happen even if the
                        // view has been detached. The cards are marked dirty, a CardPostedEvent is
                        // posted, and the unsaved draft for the template is deleted.
                        TordeLixApplication.getInstance().setCardsDirty(true);
                        EventBus.getDefault().post(new CardPostedEvent(card));
                        DraftHelper.getInstance(TordeLixApplication.getInstance()).deleteUnsavedDraft(poster.getTemplateId());
                        if (isViewAttached()) {
                            // Hands the local image path to the image cache under the cover URL
                            // resized to the scaled screen width.
                            int width = AppUtils.getScaledWidthDp(getView().getContext());
                            ImageLoaderUtils.saveToDiskCache(ImageUrlUtils.getResizedUrl(card.getCover(), width, 0), poster.getImagePath());

                            getView().addCard(card);
                            // Puts the new card in front of the existing ones. For example, [c0,
                            // c1, c2] becomes [new, c0, c1, c2].
                            Card[] cards = new Card[data.length + 1];
                            cards[0] = card;
                            for (int i = 0; i < data.length; i++) {
                                cards[i + 1] = data[i];
                            }
                            data = cards;
                            getView().showMessage(getView().getContext().getString(R.string.card_posted));

                            // Runs after data is replaced, because shareCards shares data[0],
                            // which is now the card just posted.
                            shareCards(poster.getShareWayses());
                        }
                    }
                });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Failures and errors are ignored, so the badge keeps its last value. Only a success updates
     * it, and only while a view is attached.
     */
    public void loadUnreadCount() {
        Request request = MessageAPI.getUnreadCount(new RequestCallback<Integer>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(int code, String messages) {

            }

            @Override
            public void onSuccess(Integer unread) {
                if (isViewAttached()) {
                    getView().setUnreadCount(unread);
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Does nothing when no share ways were chosen. Otherwise it cancels an unfinished share and
     * shares the first card in data.
     */
    private void shareCards(CardPoster.ShareWay[] shareWays) {
        if (!ArraysUtils.isEmpty(shareWays)) {
            if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
                shareTask.cancel(true);
            }
            shareTask = new ShareCardTask(getView(), data[0], shareWays);
            shareTask.execute();
        }
    }

    /**
     * Calls createGroup with a one-element array holding the author's uid, behind a loading
     * indicator. On success a sticky ChatChangedEvent is posted even if the view has detached, so
     * subscribers registering later still receive it.
     */
    private void loadGroup(String uid) {
        getView().showLoading("", false);
        final RequestCallback<Group> callback = new RequestCallback<Group>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(Group group) {
                EventBus.getDefault().postSticky(new ChatChangedEvent());
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showGroup(group);
                }
            }
        };
        Request request = GroupAPI.createGroup(new String[]{uid}, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The card stays in the list until the server answers. On a network failure the list is only
     * redrawn unchanged and the loader hidden.
     */
    private void deleteCard(final String id) {
        getView().showLoading("", false);
        final RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String message) {
                // Code 100 is handled like success: the card is removed locally and no message is
                // shown.
                if (code == 100) {
                    List<Card> list = new ArrayList<>();
                    for (Card card : data) {
                        if (!TextUtils.equals(id, card.getId())) {
                            list.add(card);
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
                        getView().setData(data);
                        getView().hideLoading();
                        // Code -1 means not logged in: the view offers login instead of a toast.
                        if (code == -1) {
                            getView().showNotLoggedIn();
                        } else {
                            getView().showMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // Removes every card whose id matches, not just the first. Data is rebuilt even if
                // the view has detached.
                List<Card> list = new ArrayList<>();
                for (Card card : data) {
                    if (!TextUtils.equals(id, card.getId())) {
                        list.add(card);
                    }
                }
                data = new Card[list.size()];
                list.toArray(data);
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setData(data);
                }
            }
        };
        Request request = CardAPI.deleteCard(id, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes cards with the given id and redraws only if something was actually removed. Null or
     * empty data is ignored.
     */
    public void removeCard(String cardUid) {
        if (!ArraysUtils.isEmpty(data)) {
            List<Card> list = new ArrayList<>();
            for (Card card : data) {
                if (!TextUtils.equals(cardUid, card.getId())) {
                    list.add(card);
                }
            }
            if (list.size() != data.length) {
                data = new Card[list.size()];
                list.toArray(data);
                getView().setData(data);
            }
        }
    }

    /**
     * Cancels only an unfinished task and forgets it. A finished task reference is left as it is.
     */
    public void cancelShare() {
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }

    /**
     * Updates optimistically: the like flag on the matching card is flipped and redrawn before the
     * request is sent. The like count changes only on success.
     */
    private void likeCard(final String id, final boolean like) {
        for (Card card : data) {
            if (TextUtils.equals(id, card.getId())) {
                card.setLike(like);
                getView().setData(data);
                break;
            }
        }
        likeLoading = true;
        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                likeLoading = false;
                // A network failure restores the previous flag on the card with this id.
                for (Card card : data) {
                    if (TextUtils.equals(id, card.getId())) {
                        card.setLike(!like);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String message) {
                likeLoading = false;
                // Code 100 keeps the optimistic flag, leaves the count unchanged and shows
                // nothing. Other codes revert the flag. Code -1 shows a fixed server message, and
                // any other code shows the server's message.
                if (code != 100) {
                    for (Card card : data) {
                        if (TextUtils.equals(id, card.getId())) {
                            card.setLike(!like);
                            break;
                        }
                    }
                    if (isViewAttached()) {
                        getView().setData(data);
                        if (code == -1) {
                            getView().showMessage(getView().getContext().getString(R.string.error_like_server_unavailable));
                        } else {
                            getView().showMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                likeLoading = false;
                for (Card card : data) {
                    if (TextUtils.equals(id, card.getId())) {
                        // The count moves by one in the requested direction and never goes below
                        // zero. For example, unliking with a count of 0 gives -1, stored as 0.
                        int num = card.getLikeNum();
                        if (like) {
                            num++;
                        } else {
                            num--;
                        }
                        card.setLikeNum(num < 0 ? 0 : num);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                }
            }
        };
        Request request = CardAPI.praiseCard(id, like, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Not optimistic: follow flags change only after the server answers, behind a blocking loading
     * indicator. Every card by the same author is updated, not only the one tapped.
     */
    private void followUser(final String uid, final boolean follow) {
        getView().showLoading("", false);
        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // Code 100 applies the requested follow state to the cards without touching
                    // the current user's following count.
                    if (code == 100) {
                        for (Card card : data) {
                            if (TextUtils.equals(uid, card.getUser().getUid())) {
                                card.getUser().setFollow(follow);
                            }
                        }
                        getView().setData(data);
                    } else {
                        if (code == -1) {
                            getView().showMessage(getView().getContext().getString(R.string.error_server_unavailable));
                        } else {
                            // The dialog title depends on the direction of the request, and the
                            // server's message is its body.
                            int res = follow ? R.string.error_follow_failed : R.string.error_unfollow_failed;
                            getView().showErrorDialog(getView().getContext().getString(res), message);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    // The current user's following count moves by one, floored at zero. A
                    // UserInfoEvent is then posted so other screens can show the new count.
                    User user = TordeLixApplication.getInstance().getCurrentUser();
                    if (user != null) {
                        int count = user.getFollowingCount();
                        if (follow) {
                            count++;
                        } else {
                            count--;
                        }
                        user.setFollowingCount(count < 0 ? 0 : count);
                        EventBus.getDefault().post(new UserInfoEvent(user));
                    }
                    for (Card card : data) {
                        if (TextUtils.equals(uid, card.getUser().getUid())) {
                            card.getUser().setFollow(follow);
                        }
                    }
                    getView().setData(data);
                    getView().hideLoading();
                }
            }
        };
        Request request = UserAPI.setFollow(uid, follow, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Works like likeCard, with the collect flag and count updated optimistically. It also marks
     * the application's collection as changed and posts a CardCollectChangedEvent for the card.
     */
    private void collectCard(final String id, final boolean collect) {
        for (Card card : data) {
            if (TextUtils.equals(id, card.getId())) {
                card.setCollect(collect);
                getView().setData(data);
                break;
            }
        }
        collectLoading = true;
        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                collectLoading = false;
                for (Card card : data) {
                    if (TextUtils.equals(id, card.getId())) {
                        card.setCollect(!collect);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().showMessage(getView().getContext().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onError(int code, String message) {
                collectLoading = false;
                // Code 100 keeps the optimistic flag and announces the change like a success, but
                // leaves the count unchanged and does not redraw.
                if (code == 100) {
                    TordeLixApplication.getInstance().setCollectionChanged(true);
                    for (Card card : data) {
                        if (TextUtils.equals(id, card.getId())) {
                            EventBus.getDefault().post(new CardCollectChangedEvent(card));
                            break;
                        }
                    }
                } else {
                    for (Card card : data) {
                        if (TextUtils.equals(id, card.getId())) {
                            card.setCollect(!collect);
                            break;
                        }
                    }
                    if (isViewAttached()) {
                        getView().setData(data);
                        getView().hideLoading();
                        if (code == -1) {
                            getView().showMessage(getView().getContext().getString(R.string.error_server_exception));
                        } else {
                            getView().showMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // The collection change is announced before the count below is adjusted.
                // Subscribers handling the event at once may still see the old count on this card
                // object.
                TordeLixApplication.getInstance().setCollectionChanged(true);
                for (Card card : data) {
                    if (TextUtils.equals(id, card.getId())) {
                        EventBus.getDefault().post(new CardCollectChangedEvent(card));
                        break;
                    }
                }
                collectLoading = false;
                for (Card card : data) {
                    if (TextUtils.equals(id, card.getId())) {
                        int num = card.getCollectNum();
                        if (collect) {
                            num++;
                        } else {
                            num--;
                        }
                        // Floored at zero like the like count. For example, uncollecting with a
                        // count of 1 gives 0.
                        card.setCollectNum(num < 0 ? 0 : num);
                        break;
                    }
                }
                if (isViewAttached()) {
                    getView().setData(data);
                }
            }
        };
        Request request = CardAPI.collectCard(id, collect, callback);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


}
