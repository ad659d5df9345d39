/*
 * Lets the user send the card from the intent to one of their chats. The presenter loads a
 * ChatWrapper, and setData groups only its group chats by name initial with the helpers of
 * AddMemberActivity. Filter text goes to the presenter's filterGroups once data is loaded. A tap
 * passes the chosen chat and the card to the presenter's sendCard, and showSendSuccess confirms
 * the send and closes the screen.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.ChatWrapper;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.SelectChatAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat picker for sharing a card: the user's chats grouped by the initial of their name, with a
 * name filter. A tap sends the card into that chat as an image message and closes the screen.
 */
public class SendChatActivity extends MvpLceActivity<ChatWrapper, SendChatPresenter.SendChatView, SendChatPresenter>
        implements SendChatPresenter.SendChatView {

    private static final String EXTRA_CARD = "extra.card";

    EditText filterView;
    ExpandableListView listView;

    private List<String> groupNames;
    private Map<String, List<Chat>> chatsByGroup;
    private SelectChatAdapter adapter;
    /**
     * Read once in onCreate and passed along with every tap.
     */
    private Card card;

    public static Intent createIntent(Context context, Card card) {
        Intent intent = new Intent(context, SendChatActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        return intent;
    }

    @Override
    protected SendChatPresenter createPresenter() {
        return new SendChatPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = getIntent().getParcelableExtra(EXTRA_CARD);
        setContentView(R.layout.activity_pick_list);
        setTitle(R.string.title_send_to_chat);
        setLeftButton(R.drawable.ic_top_bar_back, R.drawable.ic_touched_bkg);

        filterView = (EditText) findViewById(R.id.edt_pick_filter);
        listView = (ExpandableListView) findViewById(R.id.elv_pick_list);
        groupNames = new ArrayList<>();
        chatsByGroup = new HashMap<>();
        adapter = new SelectChatAdapter(groupNames, chatsByGroup);
        listView.setAdapter(adapter);
        AddMemberActivity.keepGroupsExpanded(listView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each tap starts a separate send, and the screen stays open until
                // showSendSuccess.
                presenter.sendCard(adapter.getChat(groupPosition, childPosition), card);
                return true;
            }
        });
        filterView.addTextChangedListener(new SelectGroupMemberActivity.FilterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The filter works on loaded chats only.
                if (presenter.hasData()) {
                    presenter.filterGroups(s.toString());
                }
            }
        });
    }

    @Override
    public void setData(ChatWrapper data) {
        groupNames.clear();
        chatsByGroup.clear();
        // Only the group chats are listed. When there are none the collections stay cleared, and
        // showGroups still runs so the old rows disappear.
        if (data.getGroups() != null) {
            for (Chat chat : data.getGroups()) {
                AddMemberActivity.addToGroup(chat.getNickname(), chat, groupNames, chatsByGroup);
            }
        }
        AddMemberActivity.showGroups(groupNames, adapter, listView);
    }

    /**
     * Paging is not shown on this screen, so both paging callbacks do nothing.
     */
    @Override
    public void showLoadMoreButton() {
    }

    @Override
    public void showNoMoreData() {
    }

    @Override
    public void showSendSuccess() {
        // The screen closes only after a send succeeds.
        showToast(getString(R.string.share_sent));
        finish();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }
}
