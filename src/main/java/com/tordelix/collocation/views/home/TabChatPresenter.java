/*
 * Loads the chat group list for TabChat and keeps it fresh. Page requests go through ChatAPI, and
 * mergeData joins each new page onto the loaded data. A TimeTickHandler calls onTimeTick every 60
 * * 1000 interval units, but that reloads page 1 only while needsRefresh is set by the tab's
 * visibility. A sticky ChatChangedEvent also forces a reload and restarts the timer. start must
 * come before any event or tick delivery, and stop undoes both. Deleting a group removes it from
 * the held data at once and sends the delete request separately.
 */
package com.tordelix.collocation.views.home;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.ChatAPI;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatWrapper;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.TimeTickHandler;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ChatChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabChatPresenter extends MvpLceLoadPresenter<MvpLceLoadView<ChatWrapper>, ChatWrapper> implements TimeTickHandler.Callback{

    private TimeTickHandler timeTickHandler;

    /**
     * Gate for timed reloads, so nothing is fetched while the tab is hidden.
     */
    private boolean needsRefresh = false;

    public TabChatPresenter() {
        super();
        timeTickHandler = new TimeTickHandler(this);
        timeTickHandler.setInterval(60 * 1000);
    }

    /**
     * Groups are concatenated with wrapper1's first. The pending request count is taken from
     * wrapper2 when it is non-null, otherwise from wrapper1. For example, 3 groups plus 2 groups
     * gives 5 groups with wrapper2's count. Two nulls give an empty group array.
     */
    protected ChatWrapper mergeWrappers(ChatWrapper wrapper1, ChatWrapper wrapper2) {
        List<Chat> chats = new ArrayList<>();
        if(wrapper1 != null){
            chats.addAll(Arrays.asList(wrapper1.getGroups()));
        }
        if(wrapper2 != null){
            chats.addAll(Arrays.asList(wrapper2.getGroups()));
        }
        ChatWrapper wrapper = new ChatWrapper();
        wrapper.setGroups(chats.toArray(new Chat[chats.size()]));

        if(wrapper1 != null){
            wrapper.setPendingRequest(wrapper1.getPendingRequest());
        }
        if(wrapper2 != null){
            wrapper.setPendingRequest(wrapper2.getPendingRequest());
        }
        return wrapper;
    }

    @Override
    protected ChatWrapper mergeData(ChatWrapper loadedData, ChatWrapper data) {
        return mergeWrappers(loadedData, data);
    }

    @Override
    protected boolean checkLastPage(ChatWrapper data) {
        // A null or empty page counts as the last page.
        return hasNoGroups(data);
    }

    @Override
    public void start() {
        super.start();
        // registerSticky delivers an already posted sticky ChatChangedEvent immediately, so a
        // change made while stopped still triggers a reload.
        EventBus.getDefault().registerSticky(this);
        timeTickHandler.start();
    }

    @Override
    public void stop() {
        timeTickHandler.stop();
        EventBus.getDefault().unregister(this);
        super.stop();
    }

    @Override
    public void loadData() {
        super.loadData();
        // A full reload always starts again from page 1.
        execute(ChatAPI.getGroupList(1, this));
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Re-requests the page held in the base class's page field.
        execute(ChatAPI.getGroupList(page, this));
    }

    public void onEventMainThread(ChatChangedEvent event) {
        loadData();

        // restart the refresh timer
        timeTickHandler.stop();
        timeTickHandler.start();

        // Removing the sticky event stops the same change from being handled again on the next
        // onTabSelected or registerSticky.
        EventBus.getDefault().removeStickyEvent(ChatChangedEvent.class);
    }

    protected boolean hasNoGroups(ChatWrapper chatWrapper){
        return chatWrapper == null || ArraysUtils.isEmpty(chatWrapper.getGroups());
    }

    public void onTabSelected(boolean isTabSelected) {
        super.resume();
        needsRefresh = isTabSelected;
        ChatChangedEvent event = EventBus.getDefault().getStickyEvent(ChatChangedEvent.class);
        if(event != null){
            onEventMainThread(event);
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        if(this.needsRefresh != needsRefresh){
            this.needsRefresh = needsRefresh;
        }
    }

    public int getPendingRequestCount(){
        return data != null ? data.getPendingRequest() : 0;
    }

    @Override
    public void onTimeTick(){
        if(needsRefresh) {
            loadData();
        }
    }

    public void deleteGroup(int index) {
        // The index is a list position from the tab, so it must match the order of
        // data.getGroups().
        String groupId = data.getGroups()[index].getId();
        removeGroup(groupId);

        // The request has no listener, so its result is not handled. The row is already gone
        // locally before it is sent.
        Request request = ChatAPI.deleteGroupSession(groupId, null);
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Every group whose id equals groupId is dropped. For example, groups [a, b, c] with groupId b
     * become [a, c]. The new array replaces the groups on the held data object itself, which is
     * then pushed back to the view.
     */
    private void removeGroup(String groupId){
        List<Chat> chats = new ArrayList<>();
        ChatWrapper chatWrapper = data;

        Chat[] chatArray = chatWrapper.getGroups();
        for(int ix = 0; ix < chatArray.length; ix++){
            if(!TextUtils.equals(chatArray[ix].getId(), groupId)){
                chats.add(chatArray[ix]);
            }
        }

        Chat[] groups = chats.toArray(new Chat[chats.size()]);
        chatWrapper.setGroups(groups);

        MvpLceLoadView view = (MvpLceLoadView) getView();
        view.setData(data);
    }
}
