/*
 * Shows one user's profile and the cards that user has posted. The zooming list header holds the
 * background, avatar, name, number id, signature and following and follower counts, and the card
 * rows come from UserPersonalPresenter. onCreate takes the user from the intent, fills a missing
 * background from the cache, sizes the header, adds the loading and empty headers, binds the
 * listeners and then shows the user. The presenter then calls back showUser, setData, showGroup
 * and the load-state methods. The title's right button toggles following, and finish returns the
 * updated user when the follow state has changed.
 */
package com.tordelix.collocation.views.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.UserCacheHelper;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.UserCardAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;
import com.tordelix.collocation.widget.LoadingView;
import com.tordelix.collocation.widget.NetErrorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.app.Activity;

public class UserPersonalActivity extends MvpLceActivity<Card[], UserPersonalPresenter.UserPersonalView, UserPersonalPresenter> implements
        UserPersonalPresenter.UserPersonalView {

    /**
     * The user is stored under "extra.user". onCreate, createPresenter and finish all read it back,
     * so the extra must be present.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, UserPersonalActivity.class);
        intent.putExtra("extra.user", user);
        return intent;
    }

    /**
     * These views are set by UserPersonalActivity$$ViewInjector when ButterKnife.inject runs in
     * onCreate; they are null until then.
     */
    PullToZoomListViewEx pullToZoomListView;
    ImageView backgroundImage;
    ImageView avatarImage;
    TextView userNameText;
    TextView dapeiNameText;
    TextView signatureText;
    TextView followingNumText;
    TextView followerNumText;

    /**
     * Background images are cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel
     * instead of 4, and downsampled by an integer factor.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Holds the content container, the net error view and the loading view; it is shown for the
     * loading and error states and hidden by showContent.
     */
    private View headerView;

    private LoadListViewProxy loadProxy;

    ListView listView;
    FloatingActionButton floatingButton;

    /**
     * Starts as the intent's user and is replaced by every showUser call; finish compares it
     * against the original extra.
     */
    private User user;

    private UserCacheHelper cacheHelper;

    /**
     * The list instance passed to the adapter; showCards refills it in place.
     */
    private List<Card> cards;
    private View emptyView;

    UserCardAdapter adapter;

    /**
     * Must run after onCreate has created loadProxy, floatingButton, listView and adapter, or it
     * dereferences null fields.
     */
    private void bindListeners() {
        this.loadProxy.setOnLoadListener(new UserPersonalActivityLoadListener(this));
        this.loadProxy.addOnScrollListener(new UserPersonalActivityScrollListener(this));
        this.floatingButton.setOnClickListener(new UserPersonalActivityToTopClickListener(this));
        this.listView.setOnItemClickListener(new UserPersonalActivityCardItemClickListener(this));
        this.adapter.setClickListener(new UserPersonalActivityCardClickListener(this));
    }

    @Override
    public void showGroup(Group group) {
        Chat chat = new Chat();

        chat.setChatType(Chat.ChatType.GROUP);
        chat.setId(group.getId());
        chat.setNickname(group.getGroupName());

        Intent intent = ChatMessageActivity.newIntent(getContext(), chat);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void showUser(User user) {
        this.user = user;

        // The background url is cached under the uid, and onCreate reads it back when an incoming
        // user has no background.
        this.cacheHelper.saveBackground(user.getUid(), user.getBackground());
        User currentUser = TordeLixApplication.getInstance().getCurrentUser();
        // the follow button is only shown on other users' pages
        if ((currentUser == null)
                || (!TextUtils.equals(currentUser.getUid(), this.user.getUid()))) {
            TitleView titleView = getTitleBar();
            titleView.setRightButton(getString(R.string.follow),
                    R.drawable.titlebar_button_background);

            // Picks the button label: following a user who also follows back gives
            // cancel_mutual_follow, following only gives cancel_single_follow, and not following
            // gives follow.
            if (this.user.isFollow()) {
                if (this.user.isFollower())
                    titleView.setRightButton(getString(R.string.cancel_mutual_follow),
                            R.drawable.titlebar_button_background);
                else
                    titleView.setRightButton(
                            getString(R.string.cancel_single_follow),
                            R.drawable.titlebar_button_background);
            } else {
                titleView.setRightButton(getString(R.string.follow),
                        R.drawable.titlebar_button_background);
            }
        }

        // An empty or null background falls back to the bundled default image.
        if (!TextUtils.isEmpty(user.getBackground()))
            ImageLoader.getInstance().displayImage(user.getBackground(),
                    this.backgroundImage, displayOptions);
        else
            this.backgroundImage.setImageResource(R.drawable.user_personal_default_bg);

        int width = getResources().getDimensionPixelSize(R.dimen.avater_size);

        ThumbnailImageViewUtils.loadThumbnail(this.avatarImage, user.getAvatar(), width, 0,
                R.drawable.icon_avater, false);

        this.userNameText.setText(user.getNickname());

        // The number id goes into the dapei_name format string. An empty id clears the text, so an
        // earlier value does not stay on screen.
        if (!TextUtils.isEmpty(user.getNumId()))
            this.dapeiNameText.setText(getString(R.string.dapei_name, new Object[] { user.getNumId() }));
        else {
            this.dapeiNameText.setText("");
        }

        String signature;
        if (!TextUtils.isEmpty(user.getSignature())) {
            signature = user.getSignature();
        } else {
            signature = getString(R.string.personal_center_default_signature);
        }
        this.signatureText.setText(signature);
        this.followingNumText.setText(String.valueOf(user.getFollowingCount()));
        this.followerNumText.setText(String.valueOf(user.getFollowerCount()));
    }

    @Override
    public void setData(Card[] data) {
        showCards(data);
    }

    @Override
    public void showError(Throwable throwable) {
        // The error view sits inside headerView, so the header must be visible before the base
        // class shows the error.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        super.showError(throwable);
    }

    public void showCards(Card[] cardArray) {
        // The empty view shows only when there are zero cards. The list is cleared and refilled
        // rather than replaced, then the adapter is notified.
        emptyView.setVisibility(cardArray.length > 0 ? View.GONE : View.VISIBLE);
        this.cards.clear();
        this.cards.addAll(Arrays.asList(cardArray));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreButton() {
        // Resets the proxy so that scrolling near the end can trigger another load.
        this.loadProxy.resetLoad();
    }

    @Override
    public void resetLoadingState() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        super.resetLoadingState();
    }

    @Override
    public void hideLoadingState() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        super.hideLoadingState();
    }

    @Override
    public void showContent() {
        // Hides the loading and error header and shows the content container. The null check is
        // needed because onCreate calls this before headerView is inflated.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }

        hideLoading();
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // The original extra is the baseline: a result is set only when the follow state now
        // differs from the one the screen opened with.
        User user = (User) getIntent().getParcelableExtra("extra.user");

        // hand the updated user back when its follow state changed
        if (this.user.isFollow() != user.isFollow()) {
            Intent intent = new Intent();
            intent.putExtra("extra.user", this.user);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void showNoMoreData() {
        // Marks the list as ended, and with no cards also hides the footer so only the empty view
        // remains.
        this.loadProxy.setLoadEnd();
        if (this.adapter.getCount() == 0)
            this.loadProxy.hideFooter();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the card detail screen started by the card listeners. Only a result that
        // flags "extra.card_deled" removes that card id through the presenter.
        if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)
                && (data.getBooleanExtra("extra.card_deled", false))) {
            String cardId = data.getStringExtra("extra.card_id");
            this.presenter.removeCard(cardId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "extra.user" extra is required here; a missing background is filled from the uid's
        // cached value.
        this.user = ((User) getIntent().getParcelableExtra("extra.user"));
        this.cacheHelper = UserCacheHelper.getInstance(getApplicationContext());

        if (TextUtils.isEmpty(this.user.getBackground())) {
            String background = this.cacheHelper.loadBackground(this.user.getUid());
            this.user.setBackground(background);
        }

        showContent();
        setContentView(R.layout.activity_user_personal_listview);

        setLeftButton(R.drawable.title_back, R.drawable.titlebar_button_background);

        this.setTitle(this.user.getNickname());

        // Views are injected after setContentView because they are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        // The header height is 735/1080 of the screen width in integer math, and the background is
        // a fifth taller. A 1080 px wide screen gives 735 and 882; a 720 px wide one gives 490 and
        // 588.
        int width = getResources().getDisplayMetrics().widthPixels;
        int titleSize = width * 735 / 1080;

        this.pullToZoomListView.setHeaderViewSize(width, titleSize);

        int backgroudSize = titleSize * 6 / 5;
        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        layoutParams.height = backgroudSize;
        backgroundImage.setLayoutParams(layoutParams);

        floatingButton = ((FloatingActionButton) findViewById(R.id.fab));

        listView = pullToZoomListView.getPullRootView();
        // A transparent, zero-height divider leaves no separators between the cards.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(0);
        showContent();

        LayoutInflater mInflater = getLayoutInflater();
        // headerView is inflated into the list, and the base class's contentContainer,
        // netErrorView and loadingView fields are assigned from it, so the loading and error
        // states render inside the list header.
        headerView = mInflater.inflate(R.layout.layout_content, listView, false);

        contentContainer = (ViewGroup) headerView.findViewById(R.id.contentContainer);
        netErrorView = (NetErrorView) headerView.findViewById(R.id.netErrorView);
        loadingView = (LoadingView) headerView.findViewById(R.id.loadingView);

        LinearLayout header = new LinearLayout(getContext());
        header.addView(headerView);
        // Wrapped in a LinearLayout and added as a non-selectable header, so taps on it do not
        // count as item clicks.
        listView.addHeaderView(header, null, false);

        cards = new ArrayList<>();
        adapter = new UserCardAdapter(cards);
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setTriggerOffset(2);
        listView.setAdapter(adapter);
        // The empty view takes layout params from the list's parent, gets its icon and title, has
        // its action buttons hidden and starts hidden. It is added as a second non-selectable
        // header, so it sits above any card rows.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout,
                (ViewGroup) listView.getParent(), false);
        ((ImageView) emptyView.findViewById(android.support.v7.appcompat.R.id.icon))
                .setImageResource(R.drawable.icon_briefcase);
        ((TextView) emptyView.findViewById(R.id.title_text)).setText(R.string.user_personal_center_user_no_dapei);
        emptyView.findViewById(R.id.action_buttons).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        LinearLayout footer = new LinearLayout(getContext());
        footer.addView(emptyView);
        listView.addHeaderView(footer, null, false);

        // The floating button first appears two rows past the last header.
        floatingButton.setFirstShowPosition(listView.getHeaderViewsCount() + 2);

        bindListeners();

        showContent();
        // Fills the header from the intent's user straight away; presenter data replaces it later
        // through showUser.
        showUser(this.user);
    }

    @Override
    protected void onRightButtonClicked() {
        this.presenter.toggleFollow();
    }

    protected UserPersonalPresenter createPresenter() {
        // The presenter is bound to the uid of the intent's user.
        User user = (User) getIntent().getParcelableExtra("extra.user");

        return new UserPersonalPresenter(user.getUid());
    }

    void openFollowingList() {
        // The following-list intent and a prompt string are passed to
        // LoginActivity.createRegisterIntentWithPrompt, and the intent it returns is the one
        // started.
        if (user != null) {
            Intent intent = UserFollowingActivity.newIntent(getContext(), this.user.getUid(),
                    this.user.getNickname());
            startActivity(LoginActivity.createRegisterIntentWithPrompt(getContext(), intent,
                    getString(R.string.prompt_login_following)));
        }
    }

    void openFollowerList() {
        // Same flow as openFollowingList, but for the follower list and its own prompt.
        if (user != null) {
            Intent intent = UserFollowerActivity.newIntent(getContext(), this.user.getUid(),
                    this.user.getNickname());
            startActivity(LoginActivity.createRegisterIntentWithPrompt(getContext(), intent,
                    getString(R.string.prompt_login_follower)));
        }
    }
}
