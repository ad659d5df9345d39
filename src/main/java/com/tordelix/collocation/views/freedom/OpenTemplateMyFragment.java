/*
 * Shows the user's card templates in a grid and returns the one picked to the calling activity. A
 * presenter built from the boolean in the arguments loads pages of cards, and setData copies each
 * result into the list the adapter was made on. A LoadListViewProxy around the grid asks the
 * presenter for further pages. A tap on a cell asks the presenter for that card's draft, which
 * showDraft puts in the result intent under "extra.draft" before leaving. onCreate must run before
 * showCards, and onViewCreated before any listener or view callback, since they create the list,
 * adapter, views and proxy.
 */
package com.tordelix.collocation.views.freedom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Draft;
import com.tordelix.collocation.adapter.CollectionCardAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenTemplateMyFragment extends MvpLceFragment<Card[], OpenTemplateMyPresenter.OpenTemplateMyView, OpenTemplateMyPresenter> implements
        OpenTemplateMyPresenter.OpenTemplateMyView {

    /**
     * Both are assigned by the view injector from R.id.gvGoods and R.id.fab_to_top.
     */
    HeaderFooterGridView gridView;
    FloatingActionButton toTopButton;

    LoadListViewProxy loadProxy;

    private View emptyView;

    /**
     * The adapter holds this same list, so showCards clears and refills it in place rather than
     * replacing it.
     */
    private List<Card> cards;
    private CollectionCardAdapter adapter;

    /**
     * The flag travels under "extra.flag". createPresenter reads it back, so this factory is the only
     * way to create the fragment with the arguments it needs.
     */
    public static OpenTemplateMyFragment newInstance(boolean mine) {
        OpenTemplateMyFragment fragment = new OpenTemplateMyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.flag", mine);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initListeners() {
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // When the proxy signals a load, the presenter requests the next page through
                // clearReloading.
                presenter.clearReloading();
            }
        });

        // scrollPosition starts at 0, so the button hears only about scrolls that change the first
        // visible row; repeated callbacks at row 5 reach it once.
        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollPosition = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollPosition != firstVisibleItem) {
                    scrollPosition = firstVisibleItem;
                    toTopButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    void selectTemplate(int position) {
        presenter.openDraft(position);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_open_template_grid, container, true);
    }

    @Override
    public void showDraft(Draft draft) {
        Intent data = new Intent();
        data.putExtra("extra.draft", draft);
        // The picked draft goes back as a RESULT_OK activity result, set before going back so the
        // caller receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    public void setData(Card[] data) {
        showCards(data);
    }

    public void showCards(Card[] cards) {
        // Read before the list changes: true only when the grid held nothing, such as on the first
        // load.
        boolean showAni = adapter.getCount() == 0;

        if (cards.length > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        this.cards.clear();
        this.cards.addAll(Arrays.asList(cards));
        adapter.notifyDataSetChanged();

        if (showAni) {
            // After a 100 ms delay the proxy is given an idle scroll state, as if scrolling had
            // just stopped on the freshly filled grid.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProxy.onScrollStateChanged(gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }, 100L);
        }
    }

    public void scrollToTop(boolean animation) {
        if (animation) {
            final int maxScrollOffset = 12;
            // Far from the top, jump first: from row 80 the grid snaps to row 12 and
            // smooth-scrolls only the last 12 rows, keeping the animation short.
            if (gridView.getFirstVisiblePosition() > maxScrollOffset) {
                gridView.setSelection(maxScrollOffset);
            }
            gridView.smoothScrollToPosition(0);
        } else {
            gridView.setSelection(0);
        }
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.resetLoad();
    }

    @Override
    public void navigateToLoginForResult() {
        // Ends the loading state and shows the content area with the empty view over it.
        hideLoading();
        showContent();

        // Show empty view
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    protected OpenTemplateMyPresenter createPresenter() {
        boolean mine = getArguments().getBoolean("extra.flag");
        return new OpenTemplateMyPresenter(mine);
    }

    void scrollToTopOnClick() {
        scrollToTop(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 10001 comes back without RESULT_OK and no cards have loaded, there is
        // nothing to show, so the activity closes.
        if (requestCode == 10001 && resultCode != Activity.RESULT_OK) {
            if (!presenter.hasData()) {
                // Close activity
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog is passed on to the presenter after the base class handles it.
        presenter.onCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = new ArrayList<>();
        adapter = new CollectionCardAdapter(cards);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(2);

        // The empty view is inflated against the grid's parent for its layout params but added by
        // hand at full size, so it covers the grid; it starts hidden until showCards or
        // navigateToLoginForResult shows it.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) gridView.getParent(), false);
        ImageView mEmptyIcon = (ImageView) emptyView.findViewById(R.id.icon);
        mEmptyIcon.setImageResource(R.drawable.ic_empty_default);
        TextView mEmptyTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
        mEmptyTitle.setText(R.string.str_0144);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        gridView.setAdapter(adapter);

        toTopButton.setFirstShowPosition(4);

        initListeners();

        // The base call runs last, after the injected views, proxy, empty view, adapter and
        // listeners are all set up.
        super.onViewCreated(view, savedInstanceState);
    }

}
