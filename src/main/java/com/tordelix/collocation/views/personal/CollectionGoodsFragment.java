/*
 * Shows the collected goods that CollectionGoodsPresenter fetches in a header/footer grid and
 * passes user actions back to it. onViewCreated wires the grid, a load-more proxy, an overlay
 * empty view and the adapter, and setData and the listeners depend on all of them. The fragment
 * keeps one goodsList that the adapter reads, and setData replaces its contents in place. The
 * proxy's load callback asks the presenter for more goods, and a long press offers deletion
 * through the presenter.
 */
package com.tordelix.collocation.views.personal;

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

public class CollectionGoodsFragment extends MvpLceFragment<Goods[], MvpLceLoadView<Goods[]>, CollectionGoodsPresenter>
    implements MvpLceLoadView<Goods[]> {

  private List<Goods> goodsList;
  private GoodsGridAdapter adapter;

  private LoadListViewProxy loadProxy;

  HeaderFooterGridView gvGoods;
  FloatingActionButton mTotopBtn;
  private View emptyView;
  private OnScrollTopListener scrollTopListener;


  private void bindListeners() {
    mTotopBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        scrollToTop(true);
      }
    });

    loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
      @Override public void onLoad() {
        // The presenter's clearReloading requests the page it is currently on, so this listener is
        // how later pages arrive.
        presenter.clearReloading();
      }
    });
  }

  void onGoodsItemClicked(int position) {
    // The grid adapter's item id, not the raw position, indexes the goods list. Ids outside
    // 0..count-1 fail the check below, so that tap opens nothing.
    int goodsPosition = (int) gvGoods.getAdapter().getItemId(position);
    if (goodsPosition < 0 || goodsPosition >= adapter.getCount()) {
      return;
    }

    Goods goods = adapter.getGoods(goodsPosition);
    startActivity(GoodsDetailActivity.createIntent(getContext(), goods));
  }

  boolean onGoodsItemLongClicked(final int position) {
    String[] options = getResources().getStringArray(R.array.collect_goods_options);
    OptionDialog dialog = new OptionDialog(getActivity(), null, options,
        new OptionDialog.OnItemClickListener() {
          @Override public void onItemSelected(int index) {
            // Only the first option deletes; any other choice does nothing here. The item id is
            // read again at the moment of choosing.
            if (index == 0) {
              presenter.deleteGoodsAt((int) gvGoods.getAdapter().getItemId(position));
            }
          }
        });
    dialog.show();
    // Returning true consumes the long press, so the grid does not also report a plain click.
    return true;
  }

  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.fragment_goods_grid, parent, true);
  }

  public void setOnScrollTopListener(OnScrollTopListener listener) {
    this.scrollTopListener = listener;
  }

  public void scrollToTop(boolean smoothScroll) {
    gvGoods.setSelection(0);

    if (scrollTopListener != null) {
      scrollTopListener.onScrollToTop();
    }
  }

  @Override
  public void setData(Goods[] goods) {
    // Read before the list is refilled, so it tells whether the grid was empty before this call.
    // Only a fill of an empty grid schedules the delayed proxy check below.
    boolean arrayAdapterEmpty = adapter.getCount() == 0;

    // A zero-length array shows the overlay empty view, and any goods hide it.
    emptyView.setVisibility(goods.length > 0 ? View.GONE : View.VISIBLE);

    goodsList.clear();
    goodsList.addAll(Arrays.asList(goods));
    adapter.notifyDataSetChanged();

    if (arrayAdapterEmpty) {
      // Let the load proxy check the first page once the grid has laid it out
      gvGoods.postDelayed(new Runnable() {
        @Override public void run() {
          // Passing an idle scroll state makes the proxy check the grid's current position as if
          // the user had just stopped scrolling.
          loadProxy.onScrollStateChanged(gvGoods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
      }, 100);
    }
  }

  @Override
  public void showLoadMoreButton() {
    loadProxy.showPullHint();
  }

  @Override
  public void navigateToLoginForResult() {
    // When the presenter sends the user to log in, loading ends and the empty view shows, so the
    // screen is not left in the loading state.
    hideLoading();
    showContent();
    emptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showNoMoreData() {
    loadProxy.setLoadEnd();
  }

  protected CollectionGoodsPresenter createPresenter() {
    return new CollectionGoodsPresenter();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    goodsList = new ArrayList<>();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    ButterKnife.inject(this, view);

    mTotopBtn = (FloatingActionButton) view.findViewById(R.id.fab_to_top);
    mTotopBtn.setFirstShowPosition(4);

    loadProxy = new LoadListViewProxy(gvGoods);
    loadProxy.setTriggerOffset(12);

    // Inflated against the grid's parent so it gets layout params, then added to that parent at
    // full size and kept hidden until setData receives an empty array.
    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common,
        (ViewGroup) gvGoods.getParent(), false);
    ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
    ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0146);
    emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    ((ViewGroup) gvGoods.getParent()).addView(emptyView,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // The adapter wraps goodsList itself, so clearing and refilling that list and then notifying
    // is how setData updates the grid.
    adapter = new GoodsGridAdapter(getContext(), goodsList);
    gvGoods.setAdapter(adapter);

    bindListeners();

    super.onViewCreated(view, savedInstanceState);
  }

}
