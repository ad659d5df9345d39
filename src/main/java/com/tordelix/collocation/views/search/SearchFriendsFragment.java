/*
 * Shows friend search results as a list with a load-more footer, an empty view and a floating
 * button that scrolls back to the top. Results arrive from SearchFriendsPresenter through setData,
 * which copies the array into the list the adapter was built on. Tapping a row's content opens the
 * friend's info screen with request code 100. Tapping its action view hands the position to the
 * presenter, which sends or accepts a friend request or opens a group chat through showGroup.
 * Reaching the load trigger calls presenter.clearReloading to fetch more results.
 */
package com.tordelix.collocation.views.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Friend;
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.adapter.SearchFriendsAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.chat.FriendInfoActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFriendsFragment extends MvpLceFragment<Friend[], SearchFriendsPresenter.SearchFriendsView, SearchFriendsPresenter> implements ISearchFragment, SearchFriendsPresenter.SearchFriendsView {

    FloatingActionButton fab;
    SearchFriendsAdapter adapter;
    private ListView listView;
    private View emptyView;
    /**
     * Backing list shared with the adapter; assigned only in onCreate and then changed in place so
     * the adapter keeps seeing it.
     */
    private List<Friend> friends;
    /**
     * Wraps listView for load-more detection; created in onViewCreated, so its listeners can only
     * be attached after that.
     */
    private LoadListViewProxy loadProxy;

    public SearchFriendsFragment() {
    }

    public static SearchFriendsFragment newInstance() {
        return new SearchFriendsFragment();
    }

    /**
     * Needs fab, loadProxy and adapter to exist, which is why it runs near the end of
     * onViewCreated.
     */
    private void setupListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.clearReloading();

            }
        });
        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the last top row so fab is notified only when the top row changes, not on
            // every scroll callback.
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    fab.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each clickable view with its row position; the view id then
                // chooses between opening the profile and the friend action.
                int position = (int) v.getTag(com.tordelix.collocation.R.id.tag_position);
                if (v.getId() == com.tordelix.collocation.R.id.vContent) {
                    Friend friend = adapter.getFriend(position);
                    Intent intent = FriendInfoActivity.createIntent(getContext(), friend);
                    // Request code 100 is the one matched in onActivityResult.
                    startActivityForResult(intent, 100);
                } else if (v.getId() == com.tordelix.collocation.R.id.action) {
                    // The presenter looks this position up in its own data array, the same array
                    // showFriends copied in order.
                    presenter.onFriendAction(position);
                }
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.layout_user_list, parent, true);
    }

    @Override
    public void showGroup(Group group) {
        // Builds a group Chat from the new group's id and name for the chat screen;
        // FLAG_ACTIVITY_SINGLE_TOP reuses a chat screen already on top instead of stacking
        // another.
        Chat chat = new Chat();
        chat.setChatType(Chat.ChatType.GROUP);
        chat.setId(group.getId());
        chat.setNickname(group.getGroupName());
        Intent intent = ChatMessageActivity.newIntent(getContext(), chat);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void setData(Friend[] data) {
        showFriends(data);
    }

    @Override
    public void search(String keyword) {
        presenter.search(keyword);
    }


    /**
     * When smooth and far down, it first jumps to row 7 so the animation covers at most 7 rows:
     * from row 50 it jumps to 7, then scrolls smoothly to 0.
     */
    public void scrollToTop(boolean smooth) {
        if (smooth) {
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    public void showFriends(Friend[] friends) {
        // An empty result hides the list and shows the empty view; a non-empty one does the
        // reverse.
        emptyView.setVisibility(friends.length > 0 ? View.GONE : View.VISIBLE);
        listView.setVisibility(friends.length > 0 ? View.VISIBLE : View.GONE);
        // Clears and refills instead of reassigning, because the adapter holds this list.
        this.friends.clear();
        this.friends.addAll(Arrays.asList(friends));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void resetLoadingState() {
        super.hideLoadingState();
    }

    @Override
    public void showNoMoreData() {
        // At the end of results the proxy stops loading and its footer is hidden.
        loadProxy.setLoadEnd();
        loadProxy.hideFooter();
    }

    protected SearchFriendsPresenter createPresenter() {
        return new SearchFriendsPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            User updatedUser = data.getParcelableExtra("extra.user");
            if (updatedUser != null && !TextUtils.isEmpty(updatedUser.getUid())) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated sets the adapter on the list.
        friends = new ArrayList<>();
        adapter = new SearchFriendsAdapter(friends);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(com.tordelix.collocation.R.id.action_new_chat);

        listView = (ListView) view.findViewById(com.tordelix.collocation.R.id.pull_refresh_list);
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setTriggerOffset(2);
        listView.setAdapter(adapter);
        // Adds the header count, so with no headers the value passed is 4.
        fab.setFirstShowPosition(4 + listView.getHeaderViewsCount());
        // Inflated against the list's parent for layout params only, then added to that parent at
        // full size and kept hidden until showFriends finds no results.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) listView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView) emptyView.findViewById(com.tordelix.collocation.R.id.tips)).setText(R.string.str_0198);
        // Search results offer no reload button.
        emptyView.findViewById(com.tordelix.collocation.R.id.btn_reload).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupListeners();
        super.onViewCreated(view, savedInstanceState);
    }

}
