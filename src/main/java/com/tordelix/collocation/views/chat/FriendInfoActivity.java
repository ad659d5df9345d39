/*
 * Shows a user's profile, a remark editor and a two-page pager of that user's closet and cards,
 * and sends the title bar's right button to group chat or a friend request. onCreate takes the
 * User from the launch intent and binds it at once, then loadUserInfo fetches a fresh copy from
 * the server and binds that again. Remark edits, group creation and friend requests go through
 * FriendInfoPresenter, which is built from the same intent extra and answers through showGroup and
 * showMessage. isSelf, computed once in onCreate, hides the remark editor and skips the
 * right-button label on the viewer's own profile.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.ViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.closet.ClosetCategoryFragment;
import android.widget.Toast;

/**
 * 好友详情Activity
 */
public class FriendInfoActivity extends MvpActivity<FriendInfoPresenter.FriendInfoView, FriendInfoPresenter> implements FriendInfoPresenter.FriendInfoView{
    /**
     * The extra key must match the one read in onCreate and createPresenter; without it,
     * both calls to user.getUid() throw a NullPointerException.
     */
    public static Intent createIntent(Context context, User user){
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("extra.friend", user);
        return intent;
    }

    ImageView avatarView;
    TextView nameView;
    EditText remarkEdit;
    View remarkView;
    TextView dapeiNameView;
    PagerSlidingTabStrip indicator;
    ViewPager viewPager;

    private FragmentAdapter pagerAdapter;
    private boolean isSelf;
    User user;

    private void loadUserInfo(){
        User logUser = TordeLixApplication.getInstance().getCurrentUser();
        // With no logged-in user the viewer id sent is "0", so the request still goes out for
        // anonymous viewers.
        String userId = logUser != null ? logUser.getUid() : "0";
        Request request = UserAPI.getUser(user.getUid(), userId, new RequestCallback<User>() {
            @Override
            public void onSuccess(User result) {
                // Replaces the field, so onRightButtonClicked afterwards checks the fresh isFriend value.
                user = result;
                bindUser(user);
            }

            @Override
            public void onError(int resultCode, String errorMessage) {

            }

            @Override
            public void onFailure() {

            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void showGroup(Group group){

        // Builds a group Chat from the created group's id and name so that ChatMessageActivity
        // opens it as a group conversation.
        Chat chat = new Chat();
        chat.setChatType(Chat.ChatType.GROUP);
        chat.setId(group.getId());
        chat.setNickname(group.getGroupName());
        startActivity(ChatMessageActivity.newIntent(FriendInfoActivity.this, chat));
    }

    /**
     * Runs twice per screen, first with the intent's user and again after the server reply. For
     * that reason the id line and the remark area are set in both branches and are not left over
     * from the first pass; for example, an empty numId clears the id text.
     */
    public void bindUser(User user){
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.user_info_avatar_size);
        ThumbnailImageViewUtils.loadThumbnail(avatarView, user.getAvatar(), avatarSize, 0, R.drawable.avatar_loading_bg, false);
        nameView.setText(user.getNickname());

        if (!TextUtils.isEmpty(user.getNumId())){
            dapeiNameView.setText(getString(R.string.user_dapei_id, user.getNumId()));
        } else {
            dapeiNameView.setText("");
        }

        if (!isSelf){
            remarkView.setVisibility(View.VISIBLE);
            remarkEdit.setText(user.getRemark()!= null ? user.getRemark() : "");
        } else {
            remarkView.setVisibility(View.GONE);
        }

        // The adapter keeps its own User for page titles and for fragments created later, so it is
        // swapped here and the pager is told its data changed.
        pagerAdapter.setUser(user);
        pagerAdapter.notifyDataSetChanged();
        // The button label matches what onRightButtonClicked will do: group chat for friends, otherwise a
        // friend request. For the viewer's own page the button is not set here.
        if (!isSelf){
            if (user.isFriend()){
                getTitleBar().setRightButton(getString(R.string.group_chat), R.drawable.ic_toolbar_plus_small_normal);
            } else {
                getTitleBar().setRightButton(getString(R.string.send_friend_request), R.drawable.ic_toolbar_plus_small_normal);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected FriendInfoPresenter createPresenter(){
        // Reads the same extra as onCreate. The presenter keeps only the uid, so a later server
        // refresh does not change which user it acts on.
        User user = getIntent().getParcelableExtra("extra.friend");
        return new FriendInfoPresenter(user.getUid());
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        ButterKnife.inject(this);
        setLeftButton(R.drawable.collocation_item_more_normal, R.drawable.ic_toolbar_plus_small_normal);

        user = getIntent().getParcelableExtra("extra.friend");
        // The adapter and isSelf must exist before bindUser below, which calls
        // pagerAdapter.setUser and branches on isSelf.
        pagerAdapter = new FragmentAdapter(this, user, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        User logUser = TordeLixApplication.getInstance().getCurrentUser();
        isSelf = logUser != null && TextUtils.equals(logUser.getUid(), user.getUid());

        // Shows the intent's data right away; loadUserInfo then overwrites it when the server
        // answers.
        bindUser(user);
        loadUserInfo();

        remarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves. The trimmed text is sent to the presenter even when
                // it is empty, and then focus and the keyboard are dropped.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    String remark = v.getText().toString().trim();
                    presenter.setRemark(remark);
                    v.clearFocus();
                    ViewUtils.hideSoftInput(v);
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onRightButtonClicked() {
        // Until the server reply arrives, this uses the friend flag from the intent's User.
        if (user.isFriend()){
            presenter.openGroupChat();
        } else {
            presenter.sendFriendRequest();
        }
    }

    /**
     * Two fixed pages: the closet at position 0 and the cards at any other position, both keyed on
     * the held user's uid.
     */
    private static class FragmentAdapter extends BaseFragmentPagerAdapter {
        private User user;
        private boolean isSelf;
        private Context context;

        public FragmentAdapter(Context context, User user, FragmentManager fm) {
            super(fm);
            this.context = context;
            this.user = user;

            User loginUser = TordeLixApplication.getInstance().getCurrentUser();
            // Computed here with the same rule as the activity's isSelf, because the adapter gets
            // no flag passed in.
            this.isSelf = loginUser != null && TextUtils.equals(loginUser.getUid(), user.getUid());
        }

        @Override
        public Fragment createFragment(int i) {
            // Uses the uid of whichever User is held when the fragment is created.
            return i == 0 ? ClosetCategoryFragment.newInstance(user.getUid()) : UserCardsFragment.newInstance(user.getUid());
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged for the titles to
         * follow.
         */
        public void setUser(User user){
            this.user = user;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String posUser;

            // The wording is self, male or otherwise female, so any sex value other than MALE,
            // including null, gets the female wording.
            if (isSelf){
                posUser = context.getString(R.string.user_space_self);
            } else if (AccountAPI.InterestSex.MALE.equals(user.getSex())) {
                posUser = context.getString(R.string.user_space_man);
            } else {
                posUser = context.getString(R.string.user_space_woman);
            }

            // The chosen wording is formatted into the closet title for position 0 and into the
            // card title for any other position.
            return position == 0 ? context.getString(R.string.user_closet, posUser) : context.getString(R.string.user_card, posUser);
        }
    }
}
