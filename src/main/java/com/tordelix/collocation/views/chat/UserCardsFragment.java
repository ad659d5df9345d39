/*
 * Shows one user's cards in a paged grid, with an empty-state view and a floating button that
 * scrolls back to the top. The uid travels in the arguments to createPresenter; the presenter
 * hands card arrays to setData and signals paging through showLoadMoreButton and showNoMoreData. A
 * LoadListViewProxy wrapped around the grid asks the presenter for the next page through
 * clearReloading. onCreate must build the backing list and adapter before onViewCreated attaches
 * them.
 */
package com.tordelix.collocation.views.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.UserSimpleCardAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.personal.OnScrollTopListener;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCardsFragment extends MvpLceFragment<Card[], MvpLceLoadView<Card[]>, UserCardsPresenter> implements MvpLceLoadView<Card[]> {

    HeaderFooterGridView gridView;
    FloatingActionButton fab;
    LoadListViewProxy mLoadProxy;
    private View emptyView;

    /**
     * Owned by the fragment and shared with the adapter, so showCards changes it in place and then
     * notifies.
     */
    private List<Card> cards;
    UserSimpleCardAdapter adapter;

    private OnScrollTopListener scrollTopListener;


    /**
     * The uid goes into the arguments so createPresenter can read it after the fragment is recreated.
     */
    public static UserCardsFragment newInstance(String uid) {
        UserCardsFragment fragment = new UserCardsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra.uid", uid);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void bindListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        mLoadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the next page; which page is fetched is decided by the presenter's page
                // counter.
                presenter.clearReloading();
            }
        });
        mLoadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int newFirstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The fab is told about scrolls only when the first visible position changes.
                if (firstVisibleItem != newFirstVisibleItem) {
                    firstVisibleItem = newFirstVisibleItem;
                    fab.onListScrolled(view, newFirstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The card is looked up by the adapter's item id rather than the raw position i,
                // so that id must be usable as a card index.
                int id = (int) adapterView.getAdapter().getItemId(i);
                Card card = adapter.getCard(id);
                startActivity(CardDetailActivity.newIntent(getContext(), card));
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_user_cards, parent, true);
    }

    @Override
    public void setData(Card[] data) {
        showCards(data);
    }

    public void scrollToTop(boolean isHasTitleContainer) {
        // Jumps without animation to the first item, then tells any listener.
        gridView.setSelection(0);
        if (scrollTopListener != null) {
            scrollTopListener.onScrollToTop();
        }
    }

    public void showCards(Card[] newAddedCards) {
        // Read before the list changes, so the delayed check below runs only when the grid was
        // empty before this call.
        boolean flag = adapter.getCount() == 0;
        emptyView.setVisibility(newAddedCards.length > 0 ? View.GONE : View.VISIBLE);
        // The whole list is replaced, so each call must carry every card to show, not only the
        // newest page.
        cards.clear();
        cards.addAll(Arrays.asList(newAddedCards));
        adapter.notifyDataSetChanged();
        if (flag) {
            // First fill: let the load proxy check whether more pages are needed.
            gridView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reports state 0, SCROLL_STATE_IDLE, to the proxy as if a scroll had just
                    // stopped; the 100 ms delay gives the grid time to lay out the new items
                    // first.
                    mLoadProxy.onScrollStateChanged(gridView, 0);
                }
            }, 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        mLoadProxy.resetLoad();
    }

    @Override
    public void navigateToLoginForResult() {
        // Instead of opening a login screen this only ends the loading state, shows the content
        // and shows the empty view.
        hideLoading();
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreData() {
        mLoadProxy.setLoadEnd();
    }

    protected UserCardsPresenter createPresenter() {

        String uid =getArguments().getString("extra.uid");
        return new UserCardsPresenter(uid);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = new ArrayList<>();
        adapter = new UserSimpleCardAdapter(cards);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.gridview);
        mLoadProxy = new LoadListViewProxy(gridView);
        mLoadProxy.setTriggerOffset(2);

        // The empty view is inflated against the grid's parent for its layout params, then added
        // to that parent beside the grid at full size.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, (ViewGroup) gridView.getParent(), false);
        ImageView iconView = (ImageView) emptyView.findViewById(android.support.v7.appcompat.R.id.icon);
        iconView.setImageResource(R.drawable.ic_empty_packet);
    	TextView defaultButton = (TextView) emptyView.findViewById(R.id.empty);
    	defaultButton.setText(R.string.empty_cards);
    	TextView refreshButton = (TextView) emptyView.findViewById(R.id.refresh);
    	// Only the message is used; the refresh action is hidden and the whole view stays hidden
    	// until showCards receives no cards.
    	refreshButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup)gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(adapter);

        fab.setFirstShowPosition(4);

        bindListeners();

        // The parent's onViewCreated runs last, after the adapter and listeners are in place.
        super.onViewCreated(view, savedInstanceState);
    }
}
