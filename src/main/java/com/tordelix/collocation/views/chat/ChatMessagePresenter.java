/*
 * Keeps one chat's message list on screen and in step with the server, under an MVP
 * load-content-error presenter. The first page comes through loadData and older pages through
 * loadOlderMessages, both reported to onSuccess, which puts them at the front of the shared
 * messages list. A tick handler polls every 5 seconds and merges the newest page at the end.
 * Outgoing text, goods and card messages are first added locally in the POSTING state, then
 * switched to SUCCESSED or FAILED when their request returns. A card message first gets an upload
 * token, then uploads its image, then creates the card. Read ids are collected while the view is
 * shown and reported in one range request on stop.
 */
package com.tordelix.collocation.views.chat;

import android.text.TextUtils;

import com.android.volley.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.ChatAPI;
import com.tordelix.app.net.api.DraftAPI;
import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.api.MessageAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.app.net.model.ChatMessageGroup;
import com.tordelix.app.net.model.ChatMessageGroupWrapper;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.MsgGoods;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.AppUtils;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.ImageLoaderUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LogUtil;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TimeTickHandler;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.CardPostedEvent;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.views.post.CardPoster;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Its own onSuccess handles the first page and older pages, because loadData and loadOlderMessages
 * pass this presenter as the request callback. It is also the tick handler's callback, so each
 * tick fetches the newest messages.
 */
public class ChatMessagePresenter extends MvpLcePresenter<ChatMessagePresenter.ChatMessageView, ChatMessageGroupWrapper> implements TimeTickHandler.Callback {

    /**
     * Last wrapper given to onSuccess. getFriendAsUser and requestMakeCard read its friend fields
     * and do nothing useful until the first page has arrived.
     */
    private ChatMessageGroupWrapper chatData;
    /**
     * Server ids already merged into messages. A message whose id is here replaces its existing
     * entry rather than being added again.
     */
    private Set<String> knownMessageIds = new HashSet<>();
    /**
     * Captured once at construction and used as the sender of every locally created message.
     */
    private User currentUser;

    TimeTickHandler timeTickHandler;
    /**
     * True only while a draft request is outstanding. stop() clears it, so a draft that arrives
     * afterwards is not shown.
     */
    boolean draftLoading = false;

    private String chatId;
    /**
     * The list handed to the view. Index 0 holds the entry used as the paging cursor for older
     * pages, and local sends are appended at the end.
     */
    List<ChatMessage> messages;
    /**
     * Ids the view reported as seen. They are sent as one range in reportReadMessages and cleared
     * when sent.
     */
    private Set<String> pendingReadIds = new HashSet<>();

    public ChatMessagePresenter(String chatId) {
        this.chatId = chatId;
        this.messages = new ArrayList<>();
        currentUser = TordeLixApplication.getInstance().getCurrentUser();
        timeTickHandler = new TimeTickHandler(this);
        // Sets the poll interval to 5000 ms; each tick calls onTimeTick, which loads the latest
        // page.
        timeTickHandler.setInterval(5000L);
    }

    /**
     * Scans from the end, because recent and locally sent messages sit there. The result is -1
     * when nothing matches.
     */
    private static int indexOfMessage(List<ChatMessage> messages, ChatMessage message) {
        int i = messages.size() -1;
        for(; i>= 0; i--) {
            ChatMessage item = messages.get(i);
            // An equal server id is a match whatever the message type.
            if (TextUtils.equals(item.getId(), message.getId())) {
                return i;
            }
            // messages not yet acknowledged by the server have no id, so match them by content
            if (TextUtils.isEmpty(item.getId())) {
                // An entry without an id is a local message still waiting for its server id. It
                // matches a server copy of the same type with the same text, card id, or goods
                // source and source id. For example, a local "hi" text matches an incoming "hi"
                // text.
                if (FriendsAPI.MsgType.TEXT.equals(item.getMsgType())
                        && FriendsAPI.MsgType.TEXT.equals(message.getMsgType())
                        && TextUtils.equals(item.getChatText(), message.getChatText())) {
                    return i;
                }
                if (FriendsAPI.MsgType.IMAGE.equals(item.getMsgType())
                        && FriendsAPI.MsgType.IMAGE.equals(message.getMsgType())
                        && TextUtils.equals(item.getCardId(), message.getCardId())) {
                    return i;
                }
                if (FriendsAPI.MsgType.GOODS.equals(item.getMsgType())
                        && FriendsAPI.MsgType.GOODS.equals(message.getMsgType())) {
                    MsgGoods g1 = item.getGoods();
                    MsgGoods g2 = message.getGoods();
                    if (g1 != null && g2 != null
                            && TextUtils.equals(g1.getSource(), g2.getSource())
                            && TextUtils.equals(g1.getSourceId(), g2.getSourceId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * First step of sending a card: asks for an upload token, uploads the image at
     * poster.getImagePath(), then hands off to submitCard. Any failure along the way marks the
     * message FAILED and redraws the list.
     */
    private void requestUploadToken(final ChatMessage message, final CardPoster poster) {
        final File file = new File(poster.getImagePath());
        Request request = CardAPI.getQiniuToken(new RequestCallback<QiniuToken>() {
            @Override
            public void onFailure() {
                message.setState(ChatMessage.State.FAILED);
                if (isViewAttached()) {
                    getView().updateMessages(messages);
                    getView().showMessage(getView().getContext().getString(R.string.network_failure));
                }
            }

            @Override
            public void onError(int code, String error) {
                message.setState(ChatMessage.State.FAILED);
                if (isViewAttached()) {
                    getView().updateMessages(messages);
                    getView().showMessage(error);
                }
            }

            @Override
            public void onSuccess(QiniuToken result) {
                if (isViewAttached()) {
                    // Sets chunked uploads of 256 KB (256 * 1024 bytes) for files above 512 KB,
                    // connect and response timeouts of 10 and 60 seconds, no resume recorder, and
                    // the upload zone from UrlBuilder.
                    Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
                            .putThreshhold(512 * 1024)
                            .connectTimeout(10).responseTimeout(60).recorder(null).zone(UrlBuilder.uploadZone())
                            .build();
                    final String key = result.getKey();
                    final String token = result.getToken();

                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
                            LogUtil.debug("user", "key\n" + info + ",\n" + jsonObject);
                            if (info == null || !info.isOK()) {
                                message.setState(ChatMessage.State.FAILED);
                                if (isViewAttached()) {
                                    getView().updateMessages(messages);
                                }
                                return;
                            }
                            // Stores the uploaded key on the poster, so a later sendPoster with
                            // the same poster goes straight to submitCard without uploading again.
                            poster.setQiniuKey(key);
                            submitCard(message, key, poster);
                        }
                    }, null);

                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates the card from the uploaded key. The goods become two parallel arrays, where
     * sources[i] and ids[i] both come from goodses[i], and the figures, labels, scenes and
     * features become id arrays.
     */
    private void submitCard(final ChatMessage message, final String key, final CardPoster poster) {
        Goods []goodses = poster.getGoodses();
        String []sources = new String[goodses.length];
        String []ids = new String[goodses.length];
        for (int i = 0;i < goodses.length; i++) {
            sources[i] = goodses[i].getSource();
            ids[i] = goodses[i].getSourceId();
        }
        String []figureIds = new String[poster.getFigures().length];
        for (int i = 0; i< figureIds.length; i++) {
            figureIds[i] = poster.getFigures()[i].getId();
        }
        String []labelIds = new String[poster.getLabels().length];
        for (int i = 0; i < labelIds.length; i++) {
            labelIds[i] = poster.getLabels()[i].getId();
        }
        String []scenesIds = new String[poster.getScenes().length];
        for (int i = 0; i < scenesIds.length; i++) {
            scenesIds[i] = poster.getScenes()[i].getId();
        }
        String []featuresIds = new String[poster.getFeatures().length];
        for (int i = 0; i < featuresIds.length; i++) {
            featuresIds[i] = poster.getFeatures()[i].getId();
        }

        Request request = CardAPI.makeCard(key, poster.getDesc(), sources, ids, figureIds, labelIds, scenesIds, featuresIds, poster.getTemplateId(), poster.getDraft(),
                poster.getGroupId(), poster.isSyncToCommunity(), poster.getCardUid(), new RequestCallback<Card>() {
                    @Override
                    public void onFailure() {
                        message.setState(ChatMessage.State.FAILED);

                        if (isViewAttached()) {
                            getView().updateMessages(messages);
                            getView().hideLoading();
                            getView().showMessage(getView().getContext().getString(R.string.network_failure));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        message.setState(ChatMessage.State.FAILED);
                        if (isViewAttached()) {
                            getView().updateMessages(messages);
                            // A code of -1 marks the message FAILED without showing the error
                            // text.
                            if (code != -1) {
                                getView().showMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(final Card result) {
                        // On success it marks cached cards dirty, broadcasts CardPostedEvent and
                        // deletes the unsaved draft for this template before updating the message
                        // itself.
                        TordeLixApplication.getInstance().setCardsDirty(true);
                        EventBus.getDefault().post(new CardPostedEvent(result));
                        DraftHelper.getInstance(TordeLixApplication.getInstance()).deleteUnsavedDraft(poster.getTemplateId());
                        message.setState(ChatMessage.State.SUCCESSED);
                        message.setCardId(result.getId());
                        if (isViewAttached()) {
                            int w = AppUtils.getScaledWidthDp(getView().getContext());
                            // Stores the local image in the disk cache under the resized cover URL
                            // at the screen's scaled width, so the posted card is shown from the
                            // local file instead of being downloaded.
                            ImageLoaderUtils.saveToDiskCache(ImageUrlUtils.getResizedUrl(result.getCover(), w, 0), poster.getImagePath());
                            getView().updateMessages(messages);
                            // stop then startNow restarts polling, the same step taken after every
                            // successful send, so the server's copy of the message is fetched.
                            timeTickHandler.stop();
                            timeTickHandler.startNow();
                        }
                    }

                });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a system message to a user, used to request, accept or refuse card making. Errors are
     * ignored, and only success restarts polling.
     */
    private void sendFriendMessage(String uid, String msgId, FriendsAPI.MsgType type) {
        Request request = FriendsAPI.sendSystemMessage(uid, msgId, chatId, type, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    timeTickHandler.stop();
                    timeTickHandler.startNow();
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads a card draft for the view behind a blocking loading indicator. The request is tagged
     * so stop() can cancel it.
     */
    private void loadDraft(final String draftId) {
        draftLoading = true;
        getView().showLoading("", true);
        Request request = DraftAPI.fetchCardTemplate(draftId, new RequestCallback<Draft>() {
            @Override
            public void onFailure() {
                draftLoading = false;
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.network_failure));
                }
            }

            @Override
            public void onError(int code, String err) {
                draftLoading = false;
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(err);
                }
            }

            @Override
            public void onSuccess(Draft result) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // Shows the draft only if stop() has not cleared draftLoading in the meantime.
                    // The flag is reset afterwards whether or not the view was attached.
                    if (draftLoading) {
                        getView().showDraft(result);
                    }
                }

                draftLoading = false;
            }
        });

        request.setTag("request.card_draft");
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Merges a page into the front of the list. Each new message is inserted at index 0, so server
     * order a, b, c ends up as c, b, a ahead of the earlier entries. Known ids replace their entry
     * in place. Returns true if anything was added or replaced.
     */
    private boolean prependMessages(ChatMessageGroupWrapper chatData) {
        boolean success = false;
        for(ChatMessageGroup g : chatData.getMsgGroup()) {
            for (ChatMessage m : g.getMsgs()) {
                if (!knownMessageIds.contains(m.getId())) {
                    messages.add(0, m);
                    knownMessageIds.add(m.getId());
                    success = true;
                } else {
                    int i = indexOfMessage(messages, m);
                    if (i >= 0 && i < messages.size()) {
                        messages.set(i, m);
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    private void sendMessage(final ChatMessage message) {
        RequestCallback<ChatMessage> cb = new RequestCallback<ChatMessage>() {
            @Override
            public void onFailure() {
                message.setState(ChatMessage.State.FAILED);
                if (isViewAttached()) {
                    getView().updateMessages(messages);
                }
            }

            @Override
            public void onError(int code, String msg) {
                message.setState(ChatMessage.State.FAILED);
                if (isViewAttached()) {
                    getView().updateMessages(messages);
                }
            }

            @Override
            public void onSuccess(ChatMessage result) {
                message.setState(ChatMessage.State.SUCCESSED);
                message.setCreateTime(result.getCreateTime());
                message.setId(result.getId());
                if (isViewAttached()) {
                    getView().updateMessages(messages);
                    timeTickHandler.stop();
                    timeTickHandler.startNow();
                }
            }
        };
        Request request = null;
        if (FriendsAPI.MsgType.TEXT.equals(message.getMsgType())) {
            request = ChatAPI.sendTextMessage(chatId, message.getChatText(), cb);
        } else if (FriendsAPI.MsgType.REQUEST_MAKE_CARD.equals(message.getMsgType())) {
            request = ChatAPI.sendMakeCardRequest(chatId, cb);
        } else if (FriendsAPI.MsgType.IMAGE.equals(message.getMsgType())) {
            request = ChatAPI.sendImageMessage(chatId, message.getCardId(), message.getCardUrl(), cb);
        } else if(FriendsAPI.MsgType.GOODS.equals(message.getMsgType())) {
            request = ChatAPI.sendGoodsMessage(chatId, message.getGoods(), cb);
        }
        if (request != null) {
            request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Merges a poll result into the end of the list. Groups and their messages are walked
     * backwards and appended, so server order a, b, c becomes c, b, a, the same orientation
     * prependMessages gives. Returns true when the list changed.
     */
    private boolean appendHistory(ChatMessageGroupWrapper chatData) {
        boolean success = false;
        ChatMessageGroup[] groups = chatData.getMsgGroup();
        for (int i = groups.length - 1; i >= 0; i--) {
            ChatMessage[] msgs = groups[i].getMsgs();
            for (int j = msgs.length - 1; j >= 0; j--) {
                ChatMessage m = msgs[j];
                if (!knownMessageIds.contains(m.getId())) {
                    // An unknown id may still match a local pending message by content; that entry
                    // is replaced by the server copy instead of being shown twice.
                    int index = indexOfMessage(messages, m);
                    if (index >= 0 && index < messages.size()) {
                        messages.set(index, m);
                    } else {
                        messages.add(m);
                    }
                    knownMessageIds.add(m.getId());
                    success = true;
                } else {
                    int index = indexOfMessage(messages, m);
                    if (index >= 0 && index < messages.size()) {
                        messages.set(index, m);
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Poll step: fetches the newest page with no cursor and merges it at the end. Errors are
     * ignored until the next tick.
     */
    private void loadLatestMessages() {
        Request request = ChatAPI.getGroupMessages(chatId, null, new RequestCallback<ChatMessageGroupWrapper>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(ChatMessageGroupWrapper result) {
                boolean success = appendHistory(result);
                // Redraws only when the merge changed the list, which avoids a refresh on every
                // quiet tick.
                if (isViewAttached() && success) {
                    getView().updateMessages(messages);
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Turns the pending read ids into one range: they are sorted as strings and the first and last
     * are sent. For example, {"m3", "m1", "m2"} sends start "m1" and end "m3".
     */
    private void reportReadMessages() {
        List<String> ids = new ArrayList<>();
        ids.addAll(pendingReadIds);
        Collections.sort(ids);
        // The set is cleared before the request is queued and no callback is given, so a failed
        // report is not retried with these ids.
        pendingReadIds.clear();
        if (ids.size() > 0) {
            String start = ids.get(0);
            String end = ids.get(ids.size() - 1);
            Request request = MessageAPI.setGroupMessagesRead(chatId, start, end, null);
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Builds a local goods message from the current user with a device timestamp and no id. The
     * id, and for text messages the time, are filled in by sendMessage on success.
     */
    public ChatMessage createGoodsMessage(MsgGoods goods) {
        ChatMessage message = new ChatMessage();
        message.setSenderId(currentUser.getUid());
        message.setMsgType(FriendsAPI.MsgType.GOODS);
        message.setSenderAvatar(currentUser.getAvatar());
        message.setSenderNickname(currentUser.getNickname());
        message.setGoods(goods);
        message.setCreateTime(Calendar.getInstance().getTime());
        return message;
    }

    public ChatMessage createImageMessage(CardPoster poster) {
        ChatMessage message = new ChatMessage();
        message.setSenderId(currentUser.getUid());
        message.setMsgType(FriendsAPI.MsgType.IMAGE);
        message.setSenderAvatar(currentUser.getAvatar());
        message.setSenderNickname(currentUser.getNickname());
        message.setCardUrl("file://" + poster.getImagePath());
        message.setCreateTime(Calendar.getInstance().getTime());
        return message;
    }

    public void acceptMakeCard(ChatMessage message) {
        sendFriendMessage(message.getSenderId(), message.getId(), FriendsAPI.MsgType.ACCEPT_MAKE_CARD);
    }

    @Override
    public void onSuccess(ChatMessageGroupWrapper chatData) {
        // Runs the base success handling first, then merges this page and updates the header, the
        // list and the empty view.
        super.onSuccess(chatData);

        this.chatData = chatData;
        boolean success = prependMessages(chatData);
        if (isViewAttached()) {
            Chat chat = new Chat();
            chat.setNickname(this.chatData.getTitle());
            chat.setChatType(this.chatData.getChatType());
            chat.setFriendUid(this.chatData.getFriendUid());
            chat.setFriend(this.chatData.isFriend());
            getView().showChatInfo(chat);
            // The list is redrawn only when the page added or replaced something.
            if (success) {
                getView().showMessages(messages);
            }
            getView().showContent();
            // Empty state depends only on whether this response had any message groups.
            if (isEmptyGroup(chatData)) {
                getView().showEmptyView();
            } else {
                getView().hideEmptyView();
            }
        }
    }

    /**
     * Copies the goods' source, source id and JPG image into a message payload, shows it at once
     * as POSTING, then sends it. It needs an attached view, because getView() is called without a
     * check.
     */
    public void sendGoods(Goods goods) {
        MsgGoods msgGoods = new MsgGoods();
        msgGoods.setSource(goods.getSource());
        msgGoods.setSourceId(goods.getSourceId());
        msgGoods.setGoodsImage(goods.getJpgImage());
        final ChatMessage message = createGoodsMessage(msgGoods);
        message.setState(ChatMessage.State.POSTING);
        messages.add(message);
        getView().showSentMessage(message);
        sendMessage(message);
    }

    /**
     * Same optimistic send as sendGoods but for plain text: append locally, show, then request.
     */
    public void sendText(String txt) {
        final String text = txt;
        final ChatMessage message = createTextMessage(text);
        message.setState(ChatMessage.State.POSTING);
        messages.add(message);
        getView().showSentMessage(message);
        sendMessage(message);
    }

    /**
     * Ids are collected only while a view is attached, and they are reported later by stop().
     */
    public void addPendingReadIds(Set<String> ids) {
        if (isViewAttached()) {
            pendingReadIds.addAll(ids);
        }
    }

    @Override
    public void loadData() {
        // First page: a null cursor asks for the newest messages, and the result arrives in
        // onSuccess.
        Request request = ChatAPI.getGroupMessages(chatId, null, this);
        execute(request);
    }

    public ChatMessage createTextMessage(String text) {
        ChatMessage message = new ChatMessage();
        message.setSenderId(currentUser.getUid());
        message.setMsgType(FriendsAPI.MsgType.TEXT);
        message.setSenderAvatar(currentUser.getAvatar());
        message.setSenderNickname(currentUser.getNickname());
        message.setChatText(text);
        message.setCreateTime(Calendar.getInstance().getTime());
        return message;
    }

    @Override
    public void start() {
        super.start();
        // Polling starts after the base start and runs until stop().
        timeTickHandler.start();
    }

    public void refuseMakeCard(ChatMessage message) {
        sendFriendMessage(message.getSenderId(), message.getId(), FriendsAPI.MsgType.REFUSE_MAKE_CARD);
    }

    /**
     * Shows the card message at once, then either runs the full upload and create chain or, when
     * the poster already has an uploaded key, just creates the card.
     */
    public void sendPoster(CardPoster poster) {
        final ChatMessage message = createImageMessage(poster);
        message.setState(ChatMessage.State.POSTING);
        messages.add(message);
        getView().showSentMessage(message);
        if (poster.getQiniuKey() == null) {
            requestUploadToken(message, poster);
        } else {
            submitCard(message, poster.getQiniuKey(), poster);
        }
    }

    /**
     * Null counts as empty too, as does a wrapper whose group array ArraysUtils reports as empty.
     */
    protected boolean isEmptyGroup(ChatMessageGroupWrapper chatMessageGroupWrapper) {
        return chatMessageGroupWrapper == null
                || ArraysUtils.isEmpty(chatMessageGroupWrapper.getMsgGroup());
    }

    /**
     * The message's card id is used as the draft id.
     */
    public void loadDraftForMessage(ChatMessage message) {
        loadDraft(message.getCardId());
    }

    @Override
    public void onTimeTick() {
        loadLatestMessages();
    }

    @Override
    public void stop() {
        // Order matters: polling stops and the draft request is dropped first. Read ids are
        // reported while the view is still attached, and only then does the base stop run.
        timeTickHandler.stop();
        draftLoading = false;
        TordeLixApplication.getInstance().cancelAll("request.card_draft");
        if (isViewAttached()) {
            reportReadMessages();
        }
        super.stop();
    }

    /**
     * Pages backwards using the id of the entry at index 0 as the cursor. With an empty list the
     * cursor is null, which is the same request as loadData.
     */
    public void loadOlderMessages() {
        String start = null;
        if (messages.size() > 0) {
            start = messages.get(0).getId();
        }
        Request request = ChatAPI.getGroupMessages(chatId, start, this);
        execute(request);
    }

    /**
     * Builds a User from the friend fields only for a one-to-one chat (ChatType.CHAT) after a page
     * has loaded, and returns null otherwise.
     */
    public User getFriendAsUser() {
        if (chatData != null && Chat.ChatType.CHAT.equals(chatData.getChatType())) {
            User user = new User();
            user.setUid(chatData.getFriendUid());
            user.setAvatar(chatData.getFriendAvatar());
            user.setNickname(chatData.getFriendNickname());
            return user;
        }
        return null;
    }

    public void requestMakeCard() {
        if (chatData != null) {
            // Has no message to reply to, so the message id is null.
            sendFriendMessage(chatData.getFriendUid(), null, FriendsAPI.MsgType.REQUEST_MAKE_CARD);
        }
    }

    /**
     * Screen contract. showMessages and updateMessages receive the presenter's own list, and
     * showSentMessage receives one locally created message just after it is appended.
     */
    public interface ChatMessageView extends MvpLceView<ChatMessageGroupWrapper> {
        void showMessages(List<ChatMessage> messages);
        void showChatInfo(Chat chat);
        void updateMessages(List<ChatMessage> messages);
        void showSentMessage(ChatMessage message);
        void showDraft(Draft draft);
        void showEmptyView();
        void hideEmptyView();
    }
}
