/*
 * Shows a user's goods in a grid, with an empty-state view, a scroll-to-top button and load-more
 * on scrolling. onViewCreated injects the views, builds the empty view and the adapter, and wires
 * listeners before handing over to the base fragment. The presenter pushes lists through setData,
 * which refills the goods list and notifies the adapter. Long-pressing an item offers options
 * whose first entry asks the presenter to remove it.
 */
package com.tordelix.collocation.views.personal;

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
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.adapter.GoodsGridAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WardrobeFragment extends MvpLceFragment<Goods[], MvpLceLoadView<Goods[]>, WardrobePresenter> implements MvpLceLoadView<Goods[]> {
    // Injected by WardrobeFragment$$ViewInjector
    HeaderFooterGridView gridView;

    FloatingActionButton toTopButton;

    private GoodsGridAdapter adapter;
    private View emptyView;

    private OnScrollTopListener scrollTopListener;
    private LoadListViewProxy loadProxy;
    /**
     * Created in onCreate and handed to the adapter. setData refills it in place, so it must exist
     * before the views are built.
     */
    private List<Goods> goods;

    private void setListeners() {
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // Reaching the load trigger asks the presenter for the page it is tracking.
                presenter.clearReloading();
            }
        });
    }

    boolean showItemOptions(final int position) {
        // The first option removes the item. Its position is translated through the grid's adapter
        // item id before it reaches the presenter.
        String[] items = getResources().getStringArray(R.array.wardrobe_goods_options);
        new OptionDialog(getActivity(), null, items, new OptionDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int selectedPosition) {
                if (selectedPosition == 0) {
                    presenter.removeGoodsAt((int) gridView.getAdapter().getItemId(position));
                }
            }
        }).show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    void onGoodsItemClicked(int position) {
        // The index used for adapter comes from the item id of the grid's own adapter, not from
        // the raw position. Ids outside 0 to count-1 are ignored.
        int goodsPosition = (int) gridView.getAdapter().getItemId(position);
        if (goodsPosition >= 0 && goodsPosition < adapter.getCount()) {
            Goods goods = adapter.getGoods(goodsPosition);
            Intent intent = GoodsDetailActivity.createIntent(getContext(), goods);
            startActivity(intent);
        }
    }

    public void scrollToTop(boolean smooth) {
        // Jumps straight to the first item, then notifies the listener if one is set.
        gridView.setSelection(0);
        if (scrollTopListener != null) {
            scrollTopListener.onScrollToTop();
        }
    }

    @Override
    public void setData(Goods[] datas) {
        // An empty array shows the empty view over the grid; any items hide it.
        emptyView.setVisibility(datas.length > 0 ? View.GONE : View.VISIBLE);

        goods.clear();
        goods.addAll(Arrays.asList(datas));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void navigateToLoginForResult() {
        // Instead of opening a login screen, this ends loading, shows the content area and shows
        // the empty view.
        hideLoading();
        showContent();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_goods_grid, parent, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goods = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        toTopButton = (FloatingActionButton) view.findViewById(R.id.fab_to_top);
        toTopButton.setFirstShowPosition(4);

        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(12);

        // setData uses emptyView and adapter, so both are built here before the base onViewCreated
        // runs at the end. The empty view is added to the grid's parent, filling it, and starts
        // hidden.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) gridView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0155);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new GoodsGridAdapter(getContext(), goods);
        gridView.setAdapter(adapter);

        setListeners();

        // Runs last, after the views, adapter and listeners are all in place.
        super.onViewCreated(view, savedInstanceState);
    }

    protected WardrobePresenter createPresenter() {
        return new WardrobePresenter();
    }
}
