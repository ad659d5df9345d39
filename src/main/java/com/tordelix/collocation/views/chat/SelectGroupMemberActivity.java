/*
 * Lists the members of one group chat, grouped and sorted by name initial, so the user can pick
 * one to make a card with. The presenter is built with the group id from the intent, and whatever
 * member array it passes to setData replaces the grouped list, using the static helpers of
 * AddMemberActivity. Text in the filter field is passed to the presenter's filterMembers only once
 * it has data. A tap on a member starts FreedomBoardActivity with the result forwarded and closes
 * this screen at once.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.adapter.SelectMemberAdapter;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the group member to make a card with. The chosen member opens the freedom board in
 * send-to-chat mode; its result is forwarded to the chat that started this screen.
 */
public class SelectGroupMemberActivity extends MvpLceActivity<User[], MvpLceView<User[]>, SelectGroupMemberPresenter>
        implements MvpLceView<User[]> {

    /**
     * Read only in createPresenter, so a missing extra gives the presenter a null id.
     */
    private static final String EXTRA_GROUP_ID = "extra.group_id";

    EditText filterView;
    ExpandableListView listView;

    /**
     * These are the collections the adapter was built with, so setData refills them in place
     * instead of replacing them.
     */
    private List<String> groupNames;
    private Map<String, List<User>> usersByGroup;
    private SelectMemberAdapter adapter;

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, SelectGroupMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    /**
     * A TextWatcher that acts only after the text changed.
     */
    abstract static class FilterWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    protected SelectGroupMemberPresenter createPresenter() {
        return new SelectGroupMemberPresenter(getIntent().getStringExtra(EXTRA_GROUP_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        setTitle(R.string.create_card_with_friend);
        setLeftButton(R.drawable.ic_top_bar_back, R.drawable.ic_touched_bkg);

        filterView = (EditText) findViewById(R.id.edt_pick_filter);
        listView = (ExpandableListView) findViewById(R.id.elv_pick_list);
        groupNames = new ArrayList<>();
        usersByGroup = new HashMap<>();
        adapter = new SelectMemberAdapter(groupNames, usersByGroup);
        listView.setAdapter(adapter);
        AddMemberActivity.keepGroupsExpanded(listView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter maps the group and child positions back to the user shown in that
                // row.
                makeCardWith(adapter.getUser(groupPosition, childPosition));
                return true;
            }
        });
        filterView.addTextChangedListener(new FilterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The filter works on loaded members only.
                if (presenter.hasData()) {
                    // The whole current text is passed each time, not just the changed part.
                    presenter.filterMembers(s.toString());
                }
            }
        });
    }

    /**
     * The board's result (the card made) goes straight back to the chat, under the chat's request
     * code.
     */
    final void makeCardWith(User user) {
        Intent intent = new Intent(this, FreedomBoardActivity.class);
        // The title, the action and the chosen user are the inputs handed to the board.
        intent.putExtra("extra.title", getString(R.string.create_card_with, user.getNickname()));
        intent.setAction("action.send_to_chat");
        intent.putExtra("extra.friend", user);
        // With this flag the board's result goes to the activity that started this screen for a
        // result, so this screen must itself start the board with plain startActivity and then
        // finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing at once removes this picker from the back stack, so leaving the board returns
        // to the chat.
        finish();
    }

    @Override
    public void setData(User[] data) {
        // Each call rebuilds the list from the given array, so a filtered array fully replaces the
        // previous entries.
        groupNames.clear();
        usersByGroup.clear();
        for (User user : data) {
            AddMemberActivity.addToGroup(user.getNickname(), user, groupNames, usersByGroup);
        }
        AddMemberActivity.showGroups(groupNames, adapter, listView);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }
}
