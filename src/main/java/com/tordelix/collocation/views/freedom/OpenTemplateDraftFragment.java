/*
 * Shows drafts in a paged grid and lets the user pick one, which is returned to the host activity
 * as its result. A long press offers a delete that is passed to the presenter. onCreate builds the
 * backing list and adapter, and onViewCreated then wires the injected views, load proxy, empty
 * view and listeners before calling super. The presenter pushes arrays through setData, and
 * showDrafts refills the shared list and toggles the empty view.
 */
package com.tordelix.collocation.views.freedom;

import android.app.Activity;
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
import com.tordelix.app.net.model.Draft;
import com.tordelix.collocation.adapter.DraftGridAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenTemplateDraftFragment extends MvpLceFragment<Draft[], MvpLceLoadView<Draft[]>, OpenTemplateDraftPresenter> implements MvpLceLoadView<Draft[]> {

    // set by OpenTemplateDraftFragment$$ViewInjector
    HeaderFooterGridView gridView;
    FloatingActionButton toTopButton;
    /**
     * Wraps the grid and is created in onViewCreated, so it is null before the view exists.
     */
    LoadListViewProxy loadProxy;
    private DraftGridAdapter adapter;
    /**
     * Created in onCreate and handed to the adapter; showDrafts refills this same list in place
     * rather than replacing it.
     */
    private List<Draft> drafts;

    /**
     * Inflated in onViewCreated, added to the grid's parent, and shown only while the last array
     * passed to showDrafts was empty.
     */
    private View emptyView;

    /**
     * needAuth is stored under "extra.flag", the same key createPresenter reads, so it
     * reaches the presenter as openFlag.
     */
    public static OpenTemplateDraftFragment newInstance(boolean needAuth) {
        OpenTemplateDraftFragment openTemplate = new OpenTemplateDraftFragment();
        Bundle argument = new Bundle();
        argument.putBoolean("extra.flag", needAuth);
        openTemplate.setArguments(argument);
        return openTemplate;
    }

    /**
     * Called from onViewCreated after injection and after loadProxy is built, because every
     * listener here dereferences those fields.
     */
    private void initListeners() {
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop(true);
            }
        });

        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the load trigger asks the presenter to fetch the page it currently
                // holds, using its page field.
                presenter.clearReloading();
            }
        });

        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {

            // The button is updated only when the first visible row changes, so repeated scroll
            // callbacks for the same row are skipped.
            private int lastScrollIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastScrollIndex != firstVisibleItem) {
                    lastScrollIndex = firstVisibleItem;
                    toTopButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    // grid item click, wired by the view injector
    void returnSelectedDraft(int position) {
        Draft draft = adapter.getDraft(position);
        Intent data = new Intent();
        data.putExtra("extra.draft", draft);
        getActivity().setResult(Activity.RESULT_OK, data);
        // setResult runs before onBackPressed so the draft is set as the result when the screen
        // closes.
        getActivity().onBackPressed();
    }


    @Override
    public void inflateContent(LayoutInflater layoutInflater, ViewGroup container) {
        layoutInflater.inflate(R.layout.fragment_open_template_grid, container, true);
    }

    @Override
    public void setData(Draft[] data) {
        showDrafts(data);
    }

    public void showDrafts(Draft[] drafts) {
        // The count is sampled before the list is refilled, so adapterIsEmpty tells whether this
        // is the first fill.
        int adapterCount = adapter.getCount();
        boolean adapterIsEmpty = (adapterCount == 0);
        // The new array must not be null, since its length is read directly.
        emptyView.setVisibility(drafts.length > 0 ? View.GONE : View.VISIBLE);
        this.drafts.clear();
        this.drafts.addAll(Arrays.asList(drafts));
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        if (adapterIsEmpty) {
            // Only after the first fill, an idle scroll state (0 is SCROLL_STATE_IDLE) is sent to
            // the proxy 100 ms later, so it handles an idle grid without the user scrolling.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProxy.onScrollStateChanged(gridView, 0);
                }
            }, 100);
        }

    }

    /**
     * When click is true and the first visible row is past 12, the grid first jumps to row 12 and
     * then animates to 0. For example, from row 40 only the last 12 rows are animated. When click
     * is false, it jumps straight to 0.
     */
    public void scrollToTop(boolean click) {
        if (click) {
            if (gridView.getFirstVisiblePosition() > 12) {
                gridView.setSelection(12);
            }
            gridView.smoothScrollToPosition(0);
        } else {
            gridView.setSelection(0);
        }
    }

    // grid item long click, wired by the view injector
    boolean onItemLongClicked(final int position) {
        // Only option index 0 acts: it passes the adapter's item id, cast to int, to the
        // presenter, which treats it as an index into its data array and ignores it if out of
        // range.
        String[] options = getResources().getStringArray(R.array.draft_options);
        new OptionDialog(getActivity(), null, options, new OptionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int which) {
                if (which == 0) {
                    presenter.deleteDraft((int) gridView.getAdapter().getItemId(position));
                }
            }
        }).show();
        return true;
    }


    @Override
    public void showLoadMoreButton() {
        loadProxy.loadMore();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    protected OpenTemplateDraftPresenter createPresenter() {
        // Expects arguments set by newInstance; without them getArguments is null and this throws.
        boolean flag = getArguments().getBoolean("extra.flag");
        return new OpenTemplateDraftPresenter(flag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 10001 comes back without RESULT_OK and the presenter holds no data, the
        // host activity is finished instead of showing an empty picker.
        if (requestCode == 10001 && resultCode != Activity.RESULT_OK) {
            if (!presenter.hasData()) {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drafts = new ArrayList<>();
        adapter = new DraftGridAdapter(drafts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        loadProxy = new LoadListViewProxy(gridView);
        // The proxy is told to trigger loading 2 items before the end.
        loadProxy.setTriggerOffset(2);
        // Inflated against the grid's parent for its layout params but not attached, then added
        // explicitly below so it fills the parent.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common,
                (ViewGroup) gridView.getParent(), false);
        ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.icon);
        emptyIcon.setImageResource(R.drawable.ic_empty_default);

        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
        emptyTitle.setText(R.string.str_0141);

        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(adapter);
        // The to-top button becomes eligible to show from row 4 onward.
        toTopButton.setFirstShowPosition(4);
        initListeners();
        // super runs last, after the adapter, empty view, proxy and listeners are all in place.
        super.onViewCreated(view, savedInstanceState);
    }
}
