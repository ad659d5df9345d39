/*
 * Lets the user view and edit a group chat: its name, their own nickname in it, the open-access
 * switch, and the member grid. The activity owns the `members` list, which the grid adapter also
 * displays. Edits change that list first, refresh the grid and counts, and then call the
 * presenter, which sends the server requests. Loaded `GroupInfo` arrives through `setData`, which
 * rebuilds the whole screen. Members are added through `AddMemberActivity` and a result callback,
 * and leaving the group returns an "exited" result to the caller.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.GroupInfo;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.AppUtils;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.ViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.GroupMemberAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.ui.OptionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChatEditActivity extends MvpLceActivity<GroupInfo, GroupChatEditPresenter.GroupChatEditView, GroupChatEditPresenter>
        implements GroupChatEditPresenter.GroupChatEditView {

    /**
     * Request code for `AddMemberActivity`; `onActivityResult` acts only on this code with
     * `RESULT_OK`.
     */
    private static final int REQ_ADD_MEMBERS = 100;
    private static final String EXTRA_GROUP_ID = "extra.gorup_id";
    private static final String EXTRA_EXITED = "extra.exited";
    /**
     * Key under which `onActivityResult` reads the returned array of chosen users.
     */
    private static final String EXTRA_USERS = "extra.users";

    @InjectView(R.id.edt_group_name)
    EditText edtGroupName;
    @InjectView(R.id.edt_nickname)
    EditText edtNickname;
    @InjectView(R.id.v_access_open)
    View vAccessOpen;
    @InjectView(R.id.cb_open)
    CheckBox cbOpen;
    @InjectView(R.id.tv_member_count)
    TextView tvMemberCount;
    @InjectView(R.id.gview)
    GridView mGridView;

    /**
     * Shares one list instance with the adapter, so the list must be changed in place and followed
     * by `notifyDataSetChanged`; assigning a new list would leave the grid showing the old one.
     */
    GroupMemberAdapter memberAdapter;
    List<User> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_edit);
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_back, R.drawable.ic_more);

        members = new ArrayList<>();
        memberAdapter = new GroupMemberAdapter(members);
        mGridView.setAdapter(memberAdapter);
        // Shows the current user before the group info loads; `bindGroupInfo` later clears the
        // list and refills it from the server data.
        members.add(TordeLixApplication.getInstance().getCurrentUser());

        setListeners();
        updateMemberCount();

        // Starts with the profile nickname; `bindGroupInfo` replaces it with this user's nickname
        // in the group once loaded.
        User selfUser = TordeLixApplication.getInstance().getCurrentUser();
        if (selfUser != null) {
            edtNickname.setText(selfUser.getNickname());
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @OnClick(R.id.ll_group_name)
    void onNameClicked() {
        // Tapping the row focuses the field, puts the cursor after the last character and opens
        // the keyboard.
        edtGroupName.requestFocusFromTouch();
        edtGroupName.setSelection(edtGroupName.getText().length());
        showKeyboard(edtGroupName);
    }

    @OnClick(R.id.ll_nickname)
    void onNicknameClicked() {
        edtNickname.requestFocusFromTouch();
        edtNickname.setSelection(edtNickname.getText().length());
        showKeyboard(edtNickname);
    }

    @OnCheckedChanged(R.id.cb_open)
    void onAccessOpenChanged() {
        // Also fires when `bindGroupInfo` calls `setChecked`; the presenter compares against its
        // stored value, so setting the loaded state sends no request.
        presenter.setAccessOpen(cbOpen.isChecked());
    }

    // The first option leaves the group
    @OnClick(R.id.btn_exit)
    void onExitClicked() {
        String items[] = getResources().getStringArray(R.array.group_options);
        new OptionDialog(this, null, items, new OptionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Any other option does nothing here.
                if (position == 0) {
                    presenter.exitGroup();
                }
            }
        }).show();

    }

    private void setListeners() {
        edtGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action commits the trimmed text. Returning false lets the editor
                // also run its default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.updateGroupName(v.getText().toString().trim());
                    v.clearFocus();
                    ViewUtils.hideSoftInput(v);
                }
                return false;
            }
        });
        edtNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.updateNickname(v.getText().toString().trim());
                    v.clearFocus();
                    ViewUtils.hideSoftInput(v);
                }
                return false;
            }
        });
        memberAdapter.setMemberListener(new GroupMemberAdapter.OnMemberListener() {
            @Override
            public void onHeaderClick() {
                // Passes the members currently shown as an array; the chosen users come back in
                // `onActivityResult` under `REQ_ADD_MEMBERS`.
                Intent intent = AddMemberActivity.createIntent(getApplicationContext(), members.toArray(new User[members.size()]));
                startActivityForResult(intent, REQ_ADD_MEMBERS);
            }

            @Override
            public void onAvatarClick(int position) {
                User user = members.get(position);
                Intent intent = FriendInfoActivity.createIntent(getContext(), user);
                startActivity(intent);
            }

            @Override
            public void onFooterClick() {
                // Delete mode toggles only when someone besides the current user is listed.
                if (hasOtherMembers()) {
                    memberAdapter.setEditable(!memberAdapter.isEditable());
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // The user is removed from the local list and the grid before the server request
                // is sent. Delete mode turns off once only the current user remains.
                User user = members.remove(position);
                if (!hasOtherMembers()) {
                    memberAdapter.setEditable(false);
                }
                memberAdapter.notifyDataSetChanged();
                updateMemberCount();
                presenter.removeMembers(new User[]{user});
            }
        });
    }

    // False when the list is empty or only holds the current user
    public boolean hasOtherMembers() {
        // Examples: `[self]` gives false, `[other]` gives true, and `[self, other]` gives true. If
        // there is no current user, a single entry counts as another member.
        if (members.size() == 0) {
            return false;
        } else if (members.size() == 1) {
            User user = TordeLixApplication.getInstance().getCurrentUser();
            if (user != null && TextUtils.equals(user.getUid(), members.get(0).getUid())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_ADD_MEMBERS && resultCode == RESULT_OK) {
            // Array elements are cast one by one because a `Parcelable[]` cannot be cast to
            // `User[]`.
            Parcelable[] users = data.getParcelableArrayExtra(EXTRA_USERS);
            if (users != null) {
                User[] members = new User[users.length];
                for (int i = 0; i < members.length; i++) {
                    members[i] = (User) users[i];
                }
                // Only users not already listed are added and sent. For example, with members `[A,
                // B]` and returned `[B, C]`, only C is appended and `addMembers([C])` is called.
                // If every returned user is already listed, the array passed is empty.
                List<User> needAddMembers = new ArrayList<>();
                for (User member : members) {
                    if (!AppUtils.containsUser(this.members, member)) {
                        this.members.add(member);
                        needAddMembers.add(member);
                    }
                }
                memberAdapter.notifyDataSetChanged();
                updateMemberCount();
                presenter.addMembers(needAddMembers.toArray(new User[needAddMembers.size()]));
            }
        }
        // The superclass is called for every request code, not only the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void bindGroupInfo(GroupInfo data) {
        // The nickname comes from the entry whose uid matches the uid stored in `ConfigHelp`, not
        // from `getCurrentUser`.
        String uid = ConfigHelp.getInstance(getContext()).getUid();
        for (User user : data.getUsers()) {
            if (TextUtils.equals(uid, user.getUid())) {
                edtNickname.setText(user.getNickname());
            }
        }
        Group group = data.getGroup();
        edtGroupName.setText(group.getGroupName());
        // Only admins see the access switch. An `accessOpen` value of 1 checks it, and any other
        // value unchecks it.
        vAccessOpen.setVisibility(data.isAdmin() ? View.VISIBLE : View.GONE);
        cbOpen.setChecked(group.getAccessOpen() == 1);
        // The add header and remove footer follow the permissions in the loaded info.
        memberAdapter.setHasHeader(data.isCanAdd());
        memberAdapter.setHasFooter(data.isCanRemove());
        // The list is cleared and refilled in place so the adapter keeps the same list.
        members.clear();
        Collections.addAll(members, data.getUsers());
        memberAdapter.notifyDataSetChanged();
        updateMemberCount();
    }


    /**
     * Called after every change to `members`, so the title and the label both show the list size.
     */
    final void updateMemberCount() {
        setTitle(getString(R.string.group_info_member_count, members.size()));
        tvMemberCount.setText(getString(R.string.group_member_count, members.size()));
    }

    @Override
    public void setData(GroupInfo data) {
        bindGroupInfo(data);
    }

    @Override
    public void onExited() {
        // Sets `RESULT_OK` with the exited flag before closing, so the screen that opened this one
        // gets the flag.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_EXITED, true);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected GroupChatEditPresenter createPresenter() {
        // Reads the id that `createIntent` stored under `EXTRA_GROUP_ID`.
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        return new GroupChatEditPresenter(groupId);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupChatEditActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }
}
