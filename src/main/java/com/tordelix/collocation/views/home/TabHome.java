/*
 * Home tab fragment that shows a pull-to-refresh list of cards, with a header slot for a card the
 * user is posting. The presenter delivers card arrays through setData, which refills one list
 * shared with the adapter. Row clicks are routed to presenter actions by view id and row position.
 * The header view tracks a publish that is pending, failed or succeeded, and the header's own
 * actions always address presenter index 0. The list and adapter are built in onCreate and must
 * exist before onViewCreated attaches and wires them, and EventBus registration runs from onStart
 * to onStop.
 */
package com.tordelix.collocation.views.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.CardAdapter;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.mvp.MvpLceTab;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.BaseTabActivity;
import com.tordelix.collocation.views.NoviceGuideActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.card.PopupShareDialog;
import com.tordelix.collocation.views.card.PopupShareWindow;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.create.BeginCreateActivity;
import com.tordelix.collocation.views.message.MessageCenterActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.views.post.CardPosterView;
import com.tordelix.collocation.widget.CustomDialog;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads Card[] through the MVP load-content-error tab base and acts as the presenter's view for
 * showing cards, posters, groups, paging state and unread counts.
 */
public class TabHome extends MvpLceTab<Card[], TabHomePresenter.HomeRecommentView, TabHomePresenter> implements TabHomePresenter.HomeRecommentView {

    /**
     * Tapping it scrolls the list toward the top, or starts a refresh when the list already rests
     * at the top.
     */
    FloatingActionButton floatingButton;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    /**
     * Wraps listView to detect scrolling near the end for load-more and to fan out scroll events.
     */
    private LoadListViewProxy loadProxy;

    CardAdapter adapter;
    /**
     * The adapter receives this exact instance in onCreate, so showCards refills it in place and
     * never reassigns it.
     */
    private List<Card> cards;

    /**
     * Header card shown above the rows, hidden (GONE) until showPoster makes it visible.
     */
    CardPosterView cardPosterView;

    /**
     * Last count passed to setUnreadCount, read back by getUnreadCount and hasUnread.
     */
    private int unreadCount = 0;

    // While a posted card is shown in the header, presenter positions are offset by one
    final boolean isPosterSuccessful() {
        // All three checks must hold, so a hidden header, a missing poster or one still pending or
        // failed all give false and leave row positions unshifted.
        return cardPosterView.getVisibility() == View.VISIBLE && cardPosterView.getCardPoster() != null &&
                cardPosterView.getCardPoster().getState() == CardPoster.State.SUCCESSED;
    }

    /**
     * Expects the views, loadProxy and adapter to exist already, which is why onViewCreated calls
     * it after building them.
     */
    private void bindListeners() {
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadData();
            }
        });

        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.clearReloading();
            }
        });

        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {

            // Tracks the first visible row so the button is only told when that row changes, not
            // on every scroll callback.
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    floatingButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each clickable view with its row position, so the row is found
                // without asking the ListView, whose positions also count the header.
                final int position = (int) v.getTag(R.id.update_position);
                if (v.getId() == R.id.v_click) {
                    Card card = adapter.getCard(position);
                    // Request 101 lets onActivityResult learn whether the card was deleted on the
                    // detail screen.
                    startActivityForResult(CardDetailActivity.newIntent(getContext(), card), 101);
                } else if (v.getId() == R.id.ivUserAvater) {
                    Card card = adapter.getCard(position);
                    startActivity(UserPersonalActivity.createIntent(getContext(), card.getUser()));
                } else if (v.getId() == R.id.btn_follow) {
                    Card card = adapter.getCard(position);
                    User user = TordeLixApplication.getInstance().getCurrentUser();
                    // On the user's own card the follow button opens the share dialog instead of
                    // toggling follow; a null current user falls through to toggleFollow.
                    if (user != null && TextUtils.equals(user.getUid(), card.getUser().getUid())) {
                        // With a succeeded header card, presenter index 0 is that card, so adapter
                        // row 3 becomes presenter index 4.
                        if (isPosterSuccessful()) {
                            PopupShareDialog dialog = new PopupShareDialog(getActivity());
                            dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                                @Override
                                public void onShareClicked(CardPoster.ShareWay way) {
                                    presenter.shareCard(position + 1, way);
                                }
                            });
                            dialog.show();
                        } else {
                            PopupShareDialog dialog = new PopupShareDialog(getActivity());
                            dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                                @Override
                                public void onShareClicked(CardPoster.ShareWay way) {
                                    presenter.shareCard(position, way);
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        if (isPosterSuccessful()) {
                            presenter.toggleFollow(position + 1);
                        } else {
                            presenter.toggleFollow(position);
                        }
                    }
                } else if (v.getId() == R.id.tv_like_count) {
                    if (isPosterSuccessful()) {
                        presenter.toggleLike(position + 1);
                    } else {
                        presenter.toggleLike(position);
                    }
                } else if (v.getId() == R.id.tv_collect_count) {
                    if (isPosterSuccessful()) {
                        presenter.toggleCollect(position + 1);
                    } else {
                        presenter.toggleCollect(position);
                    }
                } else if (v.getId() == R.id.share_status_view) {
                    if (isPosterSuccessful()) {
                        PopupShareDialog dialog = new PopupShareDialog(getActivity());
                        dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                            @Override
                            public void onShareClicked(CardPoster.ShareWay way) {
                                presenter.shareCard(position + 1, way);
                            }
                        });
                        dialog.show();
                    } else {
                        PopupShareDialog dialog = new PopupShareDialog(getActivity());
                        dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                            @Override
                            public void onShareClicked(CardPoster.ShareWay way) {
                                presenter.shareCard(position, way);
                            }
                        });
                        dialog.show();
                    }
                } else if (v.getId() == R.id.v_chat) {
                    // Same shift as above written inline: presenter index is position + 1 while
                    // the header card is a succeeded post.
                    presenter.openGroupAt(isPosterSuccessful() ? position + 1 : position);
                } else if (v.getId() == R.id.v_del) {
                    // Deletion only runs after the confirm button; isPosterSuccessful is checked
                    // again at confirm time, so the shift reflects the header state at that
                    // moment.
                    new CustomDialog.Builder(getActivity())
                            .setMessage(R.string.card_del_confirm)
                            .setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.deleteCardAt(isPosterSuccessful() ? position + 1 : position);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }
        });

        // Every header action uses presenter index 0, the slot the succeeded header card occupies.
        cardPosterView.setOnPostViewListener(new CardPosterView.OnPostViewListener() {

            @Override
            public void onAvatarClicked() {
                Card card = cardPosterView.getCard();
                startActivity(UserPersonalActivity.createIntent(getContext(), card.getUser()));
            }

            @Override
            public void onDelClicked(CardPosterView view) {
                // Only hides the header; nothing is sent to the presenter, and hiding also ends
                // the +1 shift for row clicks.
                cardPosterView.setVisibility(View.GONE);
            }

            @Override
            public void onCardClicked() {
                Card card = cardPosterView.getCard();
                startActivityForResult(CardDetailActivity.newIntent(getContext(), card), 101);
            }

            @Override
            public void onRetryClicked(CardPosterView view) {
                // Retries with the same poster object held by the header view.
                presenter.publish(view.getCardPoster());
            }

            @Override
            public void onLikeClicked() {
                presenter.toggleLike(0);
            }

            @Override
            public void onCollectClicked() {
                presenter.toggleCollect(0);
            }

            @Override
            public void onFollowClicked() {
                presenter.toggleFollow(0);
            }

            @Override
            public void onOwnCardClicked() {
                PopupShareDialog dialog = new PopupShareDialog(getActivity());
                dialog.setShareListener(new PopupShareWindow.OnShareClickedListener() {
                    @Override
                    public void onShareClicked(CardPoster.ShareWay way) {
                        presenter.shareCard(0, way);
                    }
                });
                dialog.show();
            }

            @Override
            public void onCardDeleteClicked() {
                new CustomDialog.Builder(getActivity())
                        .setMessage(R.string.card_del_confirm)
                        .setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteCardAt(0);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();

            }
        });
    }

    private void showGuideIfNeeded() {
        // Runs at most once: it needs the tab visible and at least one card, and the "guide.home"
        // flag is written before launching so later calls skip it.
        if (isVisibleToUser() && adapter != null && adapter.getCount() != 0 && !ConfigHelp.getInstance(getContext()).getBoolean("guide.home", false)) {
            ConfigHelp.getInstance(getContext()).putBoolean("guide.home", true);
            // guide page layout
            final int[] ids = new int[]{R.layout.novice_guide_home};
            startActivity(NoviceGuideActivity.createIntent(getContext(), ids));
            // Passing 0 for both animations shows the guide without a transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    protected TabHomePresenter createPresenter() {
        return new TabHomePresenter();
    }

    @Override
    public void showNotLoggedIn() {
        // Both buttons open LoginActivity with request 100; the register button differs only by
        // setting the "action.register" action.
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.login_wanning)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivityForResult(intent, 100);
                    }
                })
                .setNegativeButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.setAction("action.register");
                        startActivityForResult(intent, 100);
                    }
                })
                .show();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_tab_home);
    }

    @Override
    public void setUnreadCount(final int count) {

        // The count is always stored, so getUnreadCount and hasUnread stay current. The
        // badge is only pushed while visible, and the host activity must be both a
        // BaseFragmentActivity and a BaseTabActivity.
        unreadCount = count;

        if (isVisibleToUser()) {
            if (unreadCount > 0) {
                ((BaseFragmentActivity) getActivity()).setUnreadCount(unreadCount);
            } else {
                ((BaseFragmentActivity) getActivity()).hideUnreadCount();
            }

            ((BaseTabActivity) getActivity()).refreshUnreadState();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // An intent with the post-card action carries the poster as a parcelable extra, which is
        // published straight away.
        if ("action.post_card".equals(intent.getAction())) {
            CardPoster poster = intent.getParcelableExtra("extra.card_poster");
            presenter.publish(poster);
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);

        if (arguments != null) {
            // The message-center flag wins; the card id is only read when that flag is absent or
            // false.
            if (arguments.getBoolean("extra.show_message_center", false)) {
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            } else if (arguments.containsKey("extra.card_id")) {
                String cardId = arguments.getString("extra.card_id");
                // The detail screen is given a Card that holds only the id from the arguments.
                Card card = new Card();
                card.setId(cardId);
                startActivityForResult(CardDetailActivity.newIntent(getContext(), card), 101);
            }
        }
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is true, so the layout is added straight into parent.
        inflater.inflate(R.layout.fragment_tab_home, parent, true);
    }

    @Override
    public void addCard(Card item) {
        // A newly published card goes into the header view, not into the cards list.
        cardPosterView.showSuccess(item);
    }

    @Override
    public void showGroup(Group group) {
        // Builds a group chat from the group's id and name for the chat screen.
        Chat chat = new Chat();
        chat.setChatType(Chat.ChatType.GROUP);
        chat.setId(group.getId());
        chat.setNickname(group.getGroupName());

        final Intent intent = ChatMessageActivity.newIntent(getContext(), chat);
        // SINGLE_TOP reuses a chat screen already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void showPoster(CardPoster poster) {
        // The list is scrolled to the top only when the header first becomes visible, so later
        // poster updates don't move the list.
        if (cardPosterView.getVisibility() != View.VISIBLE) {
            listView.setSelection(0);
            cardPosterView.setVisibility(View.VISIBLE);
        }

        cardPosterView.bindPoster(poster);
    }

    @Override
    public void setData(Card[] data) {
        showCards(data);
    }

    public void showCards(Card[] items) {
        // Read before the refill, since afterwards the count reflects the new data.
        boolean firstLoad = adapter.getCount() == 0;

        // A succeeded header card is hidden on each refill, which drops the +1 shift, while a
        // pending or failed poster stays visible.
        if (cardPosterView.getVisibility() == View.VISIBLE) {
            CardPoster cardPoster = cardPosterView.getCardPoster();
            if (cardPoster != null && cardPoster.getState() == CardPoster.State.SUCCESSED) {
                cardPosterView.setVisibility(View.GONE);
            }
        }

        // Refilled in place because the adapter reads this same list; notifyDataSetChanged then
        // redraws the rows.
        cards.clear();
        cards.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();

        // The guide is checked only when the list was empty before this refill, and
        // showGuideIfNeeded still skips an empty result.
        if (firstLoad) {
            showGuideIfNeeded();
        }
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(R.string.subtitle_tab_home);
    }

    @Override
    public void removePoster(CardPoster poster) {
        // The poster argument is not used; whatever the header holds is cleared.
        cardPosterView.clearPoster();
    }

    @Override
    public void showPosterFailed(CardPoster poster) {
        cardPosterView.showFailed();
    }

    @Override
    public void onTabVisibilityChanged(boolean visible) {
        super.onTabVisibilityChanged(visible);

        // Guarded because visibility can change before the presenter exists.
        if (presenter != null) {
            presenter.setVisible(visible);
        }

        if (isVisibleToUser() && adapter != null) {
            // Rows are rechecked for a changed user each time the tab becomes visible.
            adapter.checkUserChanged();
        }

        showGuideIfNeeded();
    }

    @Override
    public void showLoadMoreButton() {
        // Ends the pull spinner and re-arms the proxy so reaching the bottom can load again.
        pullToRefreshList.onRefreshComplete();
        loadProxy.resetLoad();
    }

    public void scrollToTop(boolean smooth) {
        // When the list already rests at the very top (first child's top at 0), the button starts
        // a refresh instead of scrolling: setRefreshing only shows the spinner, so the reload is
        // asked for here.
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0 && listView.getChildAt(0).getTop() == 0) {
            pullToRefreshList.setRefreshing(true);
            presenter.loadData();
        } else if (smooth) {
            // Far down the list it first jumps to row 7, so the smooth scroll covers at most 7
            // rows; from row 40 it jumps to 7 and then glides to 0.
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }

            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    @Override
    public void showNoMoreData() {
        pullToRefreshList.onRefreshComplete();
        // Ends the spinner and marks paging finished so the proxy stops triggering loads.
        loadProxy.setLoadEnd();
    }

    @Override
    public int getIconResId() {
        return R.drawable.main_00_icon;
    }

    @Override
    public int getSelectedIconResId() {
        return R.drawable.main_l0_icon;
    }

    @Override
    public int getTabBarColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getBackgroundColorResId() {
        return android.R.color.transparent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 returns from login or register, 101 returns from card details.
        if (requestCode == 100) {
            // After a successful login, a poster still shown in the header is published again.
            if (resultCode == Activity.RESULT_OK && cardPosterView.getVisibility() == View.VISIBLE) {
                CardPoster poster = cardPosterView.getCardPoster();
                if (poster != null) {
                    presenter.publish(poster);
                }
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The detail screen reports a deletion through extras, and the presenter drops that
            // card by id.
            if (data.getBooleanExtra("extra.card_deled", false)) {
                String cardId = data.getStringExtra("extra.card_id");
                presenter.removeCard(cardId);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling a dialog also cancels any share in progress.
        presenter.cancelShare();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so onViewCreated can attach the adapter and
        // bindListeners can use it.
        cards = new ArrayList<>();
        adapter = new CardAdapter(cards);
    }

    /**
     * EventBus delivers UserInfoEvent here while registered, between onStart and onStop.
     */
    public void onEvent(UserInfoEvent event) {
        if (adapter != null) {
            adapter.checkUserChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the presenter whether the tab is actually visible when the fragment resumes.
        presenter.onVisibleChanged(isVisibleToUser());

        if (adapter != null) {
            adapter.checkUserChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so events arrive only while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so no event reaches the fragment once it stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floatingButton);
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Pull gesture only at the top; loading more at the bottom is handled by loadProxy.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView = pullToRefreshList.getRefreshableView();
        loadProxy = new LoadListViewProxy(listView);
        // Asks for the next page when the end is within 2 rows of view.
        loadProxy.setTriggerOffset(2);

        // Color value 0 is fully transparent, so tapped rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        // Built in code and kept hidden until a poster arrives.
        cardPosterView = new CardPosterView(getContext());
        cardPosterView.setVisibility(View.GONE);

        LinearLayout headContainer = new LinearLayout(getContext());
        headContainer.addView(cardPosterView);

        // Added as a non-selectable header, so ListView positions start one past the header while
        // adapter positions carried in view tags stay unchanged.
        listView.addHeaderView(headContainer, null, false);
        listView.setAdapter(adapter);

        // With one header this is 3, so the button appears once the list scrolls to that position.
        floatingButton.setFirstShowPosition(listView.getHeaderViewsCount() + 2);

        bindListeners();

        // The base class's onViewCreated runs only after the views, adapter and listeners are in
        // place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getEmptyIconRes() {
        return R.drawable.loding_image2;
    }

    @Override
    public int getEmptyButtonIconRes() {
        return R.drawable.loding_image2;
    }

    @Override
    public int getHomeIconRes() {
        return R.drawable.loading_error_icon;
    }

    @Override
    public int getActionIconRes() {
        return R.drawable.loading_icon2;
    }

    @Override
    public boolean hasUnread() {
        // True only for a positive count; zero or negative means no badge.
        return unreadCount > 0;
    }

    @Override
    public void onAddGoodsClick() {
        final Intent destIntent = new Intent(getContext(), MessageCenterActivity.class);
        // Opens a register prompt with a message, passing the message-center intent as the
        // destination.
        startActivity(LoginActivity.createRegisterIntentWithPrompt(getContext(), destIntent, getString(R.string.create_card_wanning)));
    }

    @Override
    public void onCreateOutfitClick() {
        // Starts the create flow directly, with no login check here.
        startActivity(new Intent(getContext(), BeginCreateActivity.class));
    }

}
