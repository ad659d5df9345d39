/*
 * Adapts a list of ChatMessage objects to ChatMessageView rows built in code. Each view is created
 * with the owner id and the action listener, then bound to its message together with the message
 * before it.
 */
package com.tordelix.collocation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.collocation.ui.ChatMessageView;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private List<ChatMessage> messages;
    private String ownerId;
    /**
     * Given to a ChatMessageView only when the view is created, so setActionListener has to be
     * called before rows exist. Later calls reach only newly created views.
     */
    private ChatMessageView.OnActionClickedListener actionListener;

    public ChatMessage getMessage(int position) {
        return messages.get(position);
    }

    public void setActionListener(ChatMessageView.OnActionClickedListener listener) {
        actionListener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = new ChatMessageView(parent.getContext(), ownerId);
            ((ChatMessageView) view).setOnActionClickedListener(actionListener);
        }

        ChatMessage message = getMessage(position);
        // The preceding message is handed along too: position 3 binds messages 3 and 2, and
        // position 0 gets null.
        ChatMessage lastMessage = position > 0 ? getMessage(position - 1) : null;
        ((ChatMessageView) view).setMessage(message, lastMessage);

        return view;
    }

    /**
     * The roomId argument is stored as ownerId and passed to every created view.
     */
    public ChatMessageAdapter(String roomId, List<ChatMessage> messages) {
        this.ownerId = roomId;
        this.messages = messages;
    }
}
