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

import com.tordelix.app.net.model.User;
import com.tordelix.collocation.adapter.SearchUserAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows user search results as a list through an MVP presenter. search passes a keyword to the
 * presenter. The presenter feeds results back through setData and drives the load-more footer
 * through showLoadMoreButton, showNoMoreData and resetLoadingState. Tapping a row opens that
 * user's profile for a result; when the result comes back with a changed user, the presenter
 * updates that user's follow state. A floating button scrolls the list back to the top, and an
 * empty-state view replaces the list when there are no results.
 */
public class SearchUserFragment extends MvpLceFragment<User[], MvpLceLoadView<User[]>, SearchUserPresenter> implements MvpLceLoadView<User[]>, ISearchFragment {

    SearchUserAdapter adapter;
    FloatingActionButton fab;
    private List<User> users;
    private ListView listView;
    private LoadListViewProxy loadProxy;
    private View emptyView;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    private void bindListeners() {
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
            // Keeps the last first-visible position so the button is told only when it changes,
            // not on every scroll callback.
            private int previousFirstItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (previousFirstItem != firstVisibleItem) {
                    fab.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    previousFirstItem = firstVisibleItem;
                }

            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clickable row view carries its list position as a tag. A tap on the content
                // area opens the profile with request code 100, which onActivityResult checks; a
                // tap on the follow button asks the presenter to toggle the follow state.
                int pos = (Integer) v.getTag(R.id.tag_position);

                if (v.getId() == R.id.vContent) {
                    User user = adapter.getUser(pos);
                    startActivityForResult(UserPersonalActivity.createIntent(getContext(), user), 100);
                }
                // 关注按钮
                else if (v.getId() == R.id.btnFollow) {

                    presenter.toggleFollow(pos);
                }
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.layout_user_list, container, true);
    }

    @Override
    public void search(String keyword) {
        presenter.setKeyword(keyword);
    }

    /**
     * When animated and the first visible row is past 7, the list first jumps to row 7 and then
     * scrolls smoothly to 0. For example, from row 40 it jumps to 7 and animates from there, so
     * the smooth scroll never covers more than 7 rows.
     */
    public void scrollToTop(boolean animate) {
        int firstItem = listView.getFirstVisiblePosition();

        if (animate) {
            if (firstItem > 7) {
                listView.setSelection(7);
            }

            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * result must not be null. An empty array shows the empty view and hides the list. The list is
     * then cleared and refilled with the new results, replacing them rather than appending, before
     * the adapter is notified.
     */
    @Override
    public void setData(User[] result) {
        emptyView.setVisibility(result.length > 0 ? View.GONE : View.VISIBLE);
        listView.setVisibility(result.length > 0 ? View.VISIBLE : View.GONE);

        users.clear();
        users.addAll(Arrays.asList(result));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.loadMore();
    }

    @Override
    public void resetLoadingState() {
        super.hideLoadingState();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
        loadProxy.hideFooter();
    }

    protected SearchUserPresenter createPresenter() {
        return new SearchUserPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The profile screen's result is used only when it carries a user with a non-empty
            // uid; the presenter then updates that user's follow state in the list.
            User user = data.getParcelableExtra("extra.user");

            if (null != user && !TextUtils.isEmpty(user.getUid())) {
                presenter.updateFollowState(user);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and adapter are created here rather than with the view, so they last as long as
        // the fragment even when its view is rebuilt.
        users = new ArrayList<>();
        adapter = new SearchUserAdapter(users);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab_to_top);
        listView = (ListView) view.findViewById(R.id.pull_refresh_list);
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setTriggerOffset(2);
        listView.setAdapter(adapter);
        // With no header views, the button shows once the list reaches position 4.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 4);

        // The empty view is added beside the list in the list's parent, filling it, and starts
        // hidden; setData switches between the two.
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_empty_common, (ViewGroup) listView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0198);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) listView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Listeners are bound only after fab, loadProxy and the adapter exist. The base class's
        // onViewCreated runs last, after all of this is in place.
        bindListeners();

        super.onViewCreated(view, savedInstanceState);
    }
}
