/*
 * Shows a grid of related cards for the signed-in account, loaded by ClosetRelateCardPresenter
 * through the MVP load/content base. The presenter pushes whole card arrays into setData, which
 * replaces the contents of one list the adapter reads and toggles an empty placeholder laid over
 * the grid. Scrolling near the end asks the presenter for more through the load proxy, while
 * showLoadMoreButton and showNoMoreData re-arm or stop that proxy. Tapping a card opens its detail
 * screen, and the floating button jumps back to the top.
 */
package com.tordelix.collocation.views.closet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.adapter.UserSimpleCardAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClosetRelateCardFragment extends MvpLceFragment<Card[], MvpLceLoadView<Card[]>, ClosetRelateCardPresenter> implements MvpLceLoadView<Card[]> {

    FloatingActionButton floatingButton;

    private HeaderFooterGridView gridView;

    /**
     * Created once in onCreate and handed to the adapter; showCards refills it in place so the
     * adapter keeps reading the same list object.
     */
    private List<Card> cards;
    UserSimpleCardAdapter adapter;

    private LoadListViewProxy loadProxy;

    /**
     * Placeholder added beside the grid in its parent; shown when the latest array was empty or
     * after navigateToLoginForResult, hidden otherwise.
     */
    private View emptyView;

    protected ClosetRelateCardPresenter createPresenter() {
        return new ClosetRelateCardPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = new ArrayList<>();
        adapter = new UserSimpleCardAdapter(cards);
    }

    private void bindListeners() {
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // The proxy's load trigger goes to the presenter, which requests the page held in
                // its inherited page field.
                presenter.clearReloading();
            }
        });
        loadProxy.addOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly for the same first item; the button is updated only
                // when that item changes.
                if (lastFirstItem != firstVisibleItem) {
                    floatingButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    lastFirstItem = firstVisibleItem;
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card is looked up by the item id the grid's adapter reports for the
                // position, cast to int, rather than by the raw position.
                Card card = adapter.getCard((int)parent.getAdapter().getItemId(position));
                startActivity(CardDetailActivity.newIntent(getContext(), card));
            }
        });
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.resetLoad();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_closet_relate_card, parent, true);
    }

    @Override
    public void setData(Card[] data) {
        showCards(data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        floatingButton = (FloatingActionButton) view.findViewById(R.id.fab_to_top);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.gvGoods);
        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(2);
        // Inflated against the grid's parent only for layout params and not attached, then added
        // to that parent below as a full-size sibling that starts hidden.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) gridView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView)emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0069);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(adapter);
        floatingButton.setFirstShowPosition(4);
        bindListeners();
        // The base onViewCreated runs last, so anything it triggers finds the views, adapter and
        // listeners already set.
        super.onViewCreated(view, savedInstanceState);
    }

    public void scrollToTop(boolean animated) {
        gridView.setSelection(0);
    }

    public void showCards(Card[] cardList) {
        // An empty array shows the placeholder: a length of 0 makes it VISIBLE, while 3 hides it
        // and fills the grid with those 3 cards.
        emptyView.setVisibility(cardList.length > 0 ? View.GONE : View.VISIBLE);
        cards.clear();
        cards.addAll(Arrays.asList(cardList));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void navigateToLoginForResult() {
        // Ends the loading state and shows the content area with the placeholder visible, leaving
        // the current card list as it is.
        hideLoading();
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog also stops any unfinished share task held by the presenter.
        presenter.cancelShareTask();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }
}
