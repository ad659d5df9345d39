/*
 * Loads a paged list of chat groups and sends a chosen card into one of them as an image message.
 * loadData asks for page 1 and clearReloading asks for the inherited page counter, each passing
 * the presenter itself as the request callback; the base class then joins pages through mergeData
 * and uses checkLastPage to stop paging. filterGroups narrows the loaded groups for display only,
 * and sendCard runs on its own through the application request queue.
 */
package com.tordelix.collocation.views.chat;

import com.android.volley.Request;
import com.tordelix.app.net.api.ChatAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.app.net.model.ChatWrapper;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendChatPresenter extends MvpLceLoadPresenter<SendChatPresenter.SendChatView, ChatWrapper> {

    // Joins the groups of both pages; the newer page's pending request wins.
    protected ChatWrapper mergeWrappers(ChatWrapper old, ChatWrapper n) {
        // Old groups come first, so 3 old groups and 2 new ones give 5 groups in that order; two
        // nulls give an empty group array.
        List<Chat> newGroups = new ArrayList<>();
        if (old != null) {
            newGroups.addAll(Arrays.asList(old.getGroups()));
        }
        if (n != null) {
            newGroups.addAll(Arrays.asList(n.getGroups()));
        }

        ChatWrapper wrapper = new ChatWrapper();
        wrapper.setGroups(newGroups.toArray(new Chat[newGroups.size()]));
        if (old != null) {
            wrapper.setPendingRequest(old.getPendingRequest());
        }
        // A non-null n always overwrites the pending request taken from old, even when its own
        // value is null.
        if (n != null) {
            wrapper.setPendingRequest(n.getPendingRequest());
        }
        return wrapper;
    }

    @Override
    protected ChatWrapper mergeData(ChatWrapper dataLoaded, ChatWrapper n) {
        return mergeWrappers(dataLoaded, n);
    }

    /**
     * Loading is shown before the request; each callback checks isViewAttached because the reply
     * can arrive after the view has gone.
     */
    public void sendCard(final Chat chat, Card card) {
        getView().showLoading("", false);

        Request request = ChatAPI.sendImageMessage(chat.getId(), card.getId(), card.getCover(), new RequestCallback<ChatMessage>() {
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // A transport failure shows the generic no-network text, while onError shows
                    // the server's own message.
                    getView().showMessage(getView().getContext().getString(R.string.no_network));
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
            public void onSuccess(ChatMessage chatMessage) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showSendSuccess();
                }
            }
        });

        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Matching is a case-insensitive substring test on the nickname, so an empty string keeps
     * every group. The filtered wrapper goes straight to the view and the presenter's data is left
     * whole, so each later filter starts again from all loaded groups.
     */
    public void filterGroups(String s) {
        List<Chat> groups = new ArrayList<>();
        for (Chat group : data.getGroups()) {
            if (group.getNickname().toLowerCase().contains(s.toLowerCase())) {
                groups.add(group);
            }
        }

        ChatWrapper wrapper = new ChatWrapper();
        wrapper.setGroups(groups.toArray(new Chat[groups.size()]));

        getView().setData(wrapper);
    }

    public interface SendChatView extends MvpLceLoadView<ChatWrapper>  {

        void showSendSuccess();
    }

    protected boolean isEmpty(ChatWrapper chatWrapper) {
        return chatWrapper == null || ArraysUtils.isEmpty(chatWrapper.getGroups());
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(ChatAPI.getGroupList(1, this));
    }

    @Override
    protected boolean checkLastPage(ChatWrapper o) {
        // A page counts as the last only when it comes back empty or null.
        return isEmpty(o);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(ChatAPI.getGroupList(page, this));
    }
}
