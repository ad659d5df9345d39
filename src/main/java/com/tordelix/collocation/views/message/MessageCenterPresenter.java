/*
 * Supplies message pages to the message center view through the shared load presenter base.
 * loadData requests page 1, and clearReloading requests the page number the base holds. mergeData
 * joins the earlier and newer arrays in that order, treating null as empty. A null or empty page
 * marks the last page.
 */
package com.tordelix.collocation.views.message;

import com.tordelix.app.net.api.MessageAPI;
import com.tordelix.app.net.model.Message;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCenterPresenter extends
        MvpLceLoadPresenter<MvpLceLoadView<Message[]>, Message[]> {

    protected boolean isEmptyMessages(Message[] messages) {
        return messages == null || messages.length == 0;
    }

    @Override
    protected Message[] mergeData(Message[] sources, Message[] targets) {
        List<Message> messages = new ArrayList<>();
        if (sources != null)
            messages.addAll(Arrays.asList(sources));
        if (targets != null)
            messages.addAll(Arrays.asList(targets));
        // Example: 3 earlier and 2 new messages give one array of 5, with the earlier ones first.
        return messages.toArray(new Message[messages.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(MessageAPI.getMessageList(1, this));
    }

    @Override
    protected boolean checkLastPage(Message[] data) {
        return isEmptyMessages(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(MessageAPI.getMessageList(page, MessageCenterPresenter.this));
    }
}
