/*
 * Shows the user's drafts in a grid loaded by OpenTemplateDraftPresenter, with load-more paging
 * through LoadListViewProxy, a scroll-to-top button, an empty-state view and a long-press option
 * dialog. onCreate builds the drafts list and the adapter once. onViewCreated injects the views,
 * wraps the grid in the proxy, adds the empty view next to the grid and binds listeners before
 * calling super. setData refills that same list in place, because the adapter reads from it.
 */
package com.tordelix.collocation.views.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordelix.collocation.views.freedom.OpenTemplateDraftPresenter;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDraftFragment extends MvpLceFragment<Draft[], MvpLceLoadView<Draft[]>, OpenTemplateDraftPresenter> implements MvpLceLoadView<Draft[]>{
    private OnScrollTopListener scrollTopListener;

    private DraftGridAdapter adapter;
    /**
     * Shared with the adapter, so it must be changed in place and never reassigned.
     */
    private List<Draft> drafts;

    HeaderFooterGridView gridView;
    LoadListViewProxy loadProxy;

    FloatingActionButton toTopButton;
    private View emptyView;

    private void bindListeners() {
        toTopButton.setOnClickListener(new MyDraftFragmentToTopClickListener(this));

        loadProxy.setOnLoadListener(new MyDraftFragmentLoadListener(this));
        loadProxy.addOnScrollListener(new MyDraftFragmentScrollListener(this));
    }

    void removeDraft(int position) {
        adapter.getDraft(position);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Inflates straight into the container (attachToRoot true), so nothing is returned to add.
        inflater.inflate(R.layout.fragment_my_card, container, true);
    }

    public void setScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    public void scrollToTop(boolean requestLoadMore) {
        // Jumps to the first item, then tells any listener the list is at the top.
        gridView.setSelection(0);
        if (scrollTopListener != null) {
            scrollTopListener.onScrollToTop();
        }
    }

    @Override
    public void setData(Draft[] drafts) {
        // Measured before the list is replaced: if the adapter was empty, this is the first fill,
        // and an idle scroll task is posted 100 ms later.
        boolean firstTime = adapter.getCount() == 0;
        // Zero drafts shows the empty view; any drafts hide it.
        emptyView.setVisibility(drafts.length > 0 ? View.GONE : View.VISIBLE);
        this.drafts.clear();
        this.drafts.addAll(Arrays.asList(drafts));
        adapter.notifyDataSetChanged();

        adapter.notifyDataSetChanged();

        if (firstTime) {
            gridView.postDelayed(new MyDraftFragmentIdleScrollTask(this), 100);
        }
    }

    boolean showOptionDialog(final int position) {
        String[] items = getResources().getStringArray(R.array.bt_draft_options);
        // The dialog listener keeps the position so the chosen option applies to that draft;
        // returning true consumes the long press.
        new OptionDialog(getActivity(), null, items, new MyDraftFragmentDraftOptionListener(this, position)).show();
        return true;
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.resetLoad();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    protected OpenTemplateDraftPresenter createPresenter() {
        // A Boolean stays null when the argument is absent, so the presenter can tell "not given"
        // apart from false.
        Boolean fromStylist = null;
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra.flag")){
            fromStylist = args.getBoolean("extra.flag");
        }
        return new OpenTemplateDraftPresenter(fromStylist);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10001 ending with anything other than RESULT_OK, while no drafts are loaded,
        // closes the host activity.
        if (requestCode == 10001
                && resultCode != Activity.RESULT_OK
                && !presenter.hasData()) {
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drafts = new ArrayList<Draft>();
        adapter = new DraftGridAdapter(drafts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        // The proxy needs the injected grid, so it is built only after ButterKnife.inject.
        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(2);

        // Inflated with the grid's parent only for layout params, then added to that parent at
        // full size so it can cover the grid when empty.
        emptyView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_no_list_content, (ViewGroup)gridView.getParent(), false);
        ((ImageView)emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_my_card_blank);
        ((TextView)emptyView.findViewById(R.id.hint)).setText(R.string.no_draft_hint);
        emptyView.findViewById(R.id.to_explore).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(adapter);

        toTopButton.setFirstShowPosition(4);
        // Must run after injection and proxy creation, since it uses toTopButton and loadProxy.
        bindListeners();

        super.onViewCreated(view, savedInstanceState);
    }
}
