/*
 * Shows a paged list of users for the user id carried in the launching intent, loaded by a
 * UserFollowerPresenter. The presenter pushes whole arrays into setData, which refills the list
 * the adapter reads. Reaching the list end calls clearReloading for the next page, and
 * showLoadMoreButton and showNoMoreData switch the load proxy's state. Tapping a row opens that
 * user's profile for a result, and a changed follow state in that result is passed back to the
 * presenter. Tapping a row's follow button goes to toggleFollow. The title and the empty-state
 * text depend on whether the id is the signed-in user's.
 */
package com.tordelix.collocation.views.personal;

import android.content.Context;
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
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.UserAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFollowerActivity extends MvpLceActivity<User[], MvpLceLoadView<User[]>, UserFollowerPresenter> implements MvpLceLoadView<User[]> {

    FloatingActionButton floatingButton;

    ListView listView;
    LoadListViewProxy listProxy;
    UserAdapter adapter;

    private View emptyView;
    private List<User> users;

    /**
     * Reads the same extra that onCreate reads, so both need the intent built by newIntent.
     */
    protected UserFollowerPresenter createPresenter() {
        String userId = getIntent().getStringExtra("extra.user_id");
        return new UserFollowerPresenter(userId);
    }

    /**
     * Puts in both extras that createPresenter and onCreate read; the name is used only for the
     * title when viewing someone else.
     */
    public static Intent newIntent(Context context, String userId, String userName) {
        Intent intent = new Intent(context, UserFollowerActivity.class);
        intent.putExtra("extra.user_id", userId);
        intent.putExtra("extra.user_name", userName);
        return intent;
    }

    private void bindListeners() {
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        // Each load request from the proxy asks the presenter for the next page.
        listProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.clearReloading();
            }
        });

        listProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            // Tracks the top row, so the floating button is told only when the first visible item
            // changes, not on every pixel of scrolling.
            private int lastFirstVisibleItem = 0;
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    floatingButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each clicked view with its row position. The view id then tells
                // whether the row body or its follow button was tapped.
                int position = (int) v.getTag(R.id.tag_position);
                if (v.getId() == R.id.vContent) {
                    User user = adapter.getUser(position);
                    // Request code 100 is what onActivityResult matches to apply the returned
                    // user.
                    startActivityForResult(UserPersonalActivity.createIntent(getContext(), user), 100);
                }
                else if (v.getId() == R.id.btnFollow) {
                    presenter.toggleFollow(position);
                }
            }
        });
    }

    public void scrollToTop(boolean smooth) {
        if(smooth) {
            // Far from the top, the list first jumps to row 7 and then animates. From row 40 that
            // is a 7-row animation instead of a 40-row one.
            if(listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        }
        else {
            listView.setSelection(0);
        }
    }

    @Override
    public void setData(User[] users) {
        // Checked before the refill, so the delayed re-check below runs only when the list goes
        // from empty to filled.
        boolean isEmpty = adapter.getCount() == 0;

        // A zero-length array shows the empty view. The array itself must not be null.
        emptyView.setVisibility(users.length > 0 ? View.GONE : View.VISIBLE);

        // The adapter holds this same list instance, so the list is cleared and refilled in place
        // rather than reassigned. Each call replaces the whole contents.
        this.users.clear();
        this.users.addAll(Arrays.asList(users));
        adapter.notifyDataSetChanged();

        if(isEmpty) {
            // Let the load proxy re-check whether more items should be loaded once the list is laid out
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listProxy.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }, 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        listProxy.resetLoad();
    }

    @Override
    public void showNoMoreData() {
        listProxy.setLoadEnd();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the profile screen started above are handled. A returned user without
        // a uid is ignored.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            User user = data.getParcelableExtra("extra.user");
            if(user != null && !TextUtils.isEmpty(user.getUid())) {
                presenter.updateFollowState(user);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String userId = intent.getStringExtra("extra.user_id");
        String userName = intent.getStringExtra("extra.user_name");

        setContentView(R.layout.layout_user_list);
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // True only when someone is signed in and their uid equals the extra id. This chooses both
        // the title and the empty-state text.
        boolean isSelf = user != null && TextUtils.equals(user.getUid(), userId);

        if(isSelf) {
            setTitle(R.string.str_01eb);
        }
        else {
            setTitle(getString(R.string.str_01ec, userName));
        }

        floatingButton = (FloatingActionButton) findViewById(R.id.fab_to_top);
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        listProxy = new LoadListViewProxy(listView);
        listProxy.setTriggerOffset(2);
        // Inflated against the list's parent to get matching layout params but not attached, then
        // added explicitly at full size so it covers the list's area.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) listView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_users);
        ((TextView)emptyView.findViewById(R.id.tvTitle)).setText(isSelf ? R.string.str_0149 : R.string.str_01ea);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        // Stays hidden until setData receives an empty array.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The adapter wraps this list directly; setData changes it in place and then notifies the
        // adapter.
        users = new ArrayList<User>();
        adapter = new UserAdapter(users);
        listView.setAdapter(adapter);

        // With no header views, the button's first show position is 4.
        floatingButton.setFirstShowPosition(listView.getHeaderViewsCount() + 4);

        // Bound last, because the listeners use floatingButton, listProxy and adapter, which are
        // all created above.
        bindListeners();
    }
}
