/*
 * Shows a friend's closet goods in a paged grid and lets the user open an item in
 * SelectGoodsPopupActivity. onCreate reads the type and user arguments and builds the goods list
 * and adapter. onViewCreated binds the grid, adds a load proxy and places an empty-state view
 * beside the grid. AddGoodsFriendClosetPresenter loads pages and hands the merged results to
 * setData. Tapping an item launches the popup with request code 100, and onActivityResult passes
 * the outcome to the host callback and the presenter.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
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
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.adapter.CategoryGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGoodsFriendClosetFragment extends MvpLceFragment<Goods[], MvpLceLoadView<Goods[]>, AddGoodsFriendClosetPresenter>
  implements MvpLceLoadView<Goods[]>
{

  /**
   * Filled by ButterKnife.inject in onViewCreated, and null before that and after the injector's
   * reset.
   */
  HeaderFooterGridView gridView;
  private LoadListViewProxy loadProxy;
  private AddGoodsCallback callback;
  private CategoryGoodsAdapter adapter;
  private View emptyView;
  /**
   * Shared with the adapter, so it is refilled in place.
   */
  private List<Goods> goods;
  private User user;
  private AddGoodsType type = AddGoodsType.CARD;

  private void setOnLoadListener()
  {
    this.loadProxy.setOnLoadListener(new AddGoodsFriendClosetFragmentLoadListener(this));
  }

  /**
   * Called from the grid's item click listener.
   */
  void openGoodsPopup(int position)
  {
    if ((position < 0) || (position >= this.adapter.getCount()))
      return;
    // The grid's children are only the visible items, so the adapter position is shifted by the
    // first visible position. For example, position 14 with first visible 12 is child 2.
    View itemView = this.gridView.getChildAt(position - this.gridView.getFirstVisiblePosition());
    int[] location = new int[2];
    itemView.getLocationInWindow(location);
    Rect srcRect = new Rect(location[0], location[1], location[0] + itemView.getWidth(), location[1] + itemView.getHeight());
    Intent intent = SelectGoodsPopupActivity.createIntent(getContext(), this.adapter.getGoods(position));
    intent.putExtra("extra.src_rect", srcRect);
    intent.putExtra("extra.add_goods_type", this.type.name());
    // The host supplies the target rect, and without one the popup uses the item's own bounds for
    // both ends.
    Rect destRect = this.callback.getRect();
    if (destRect == null)
      destRect = srcRect;
    intent.putExtra("extra.dest_rect", destRect);
    // 100 is the request code that onActivityResult checks.
    startActivityForResult(intent, 100);
    // Passing 0 and 0 turns off the default activity transition animation.
    getActivity().overridePendingTransition(0, 0);
  }

  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup viewGroup)
  {
    inflater.inflate(R.layout.fragment_add_goods_grid, viewGroup, true);
  }

  @Override
  public void setData(Goods[] goodsArray)
  {
    showGoods(goodsArray);
  }

  public void showGoods(Goods[] goodsArray)
  {
    // 8 is View.GONE and 0 is View.VISIBLE, so the empty view shows only for an empty array.
    this.emptyView.setVisibility(goodsArray.length > 0 ? 8 : 0);
    this.goods.clear();
    // The array holds the full merged list from the presenter, so the grid contents are replaced,
    // not appended to.
    this.goods.addAll(Arrays.asList(goodsArray));
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void showLoadMoreButton() {
    this.loadProxy.showPullHint();
  }

  @Override
  public void showNoMoreData() {
    this.loadProxy.setLoadEnd();
  }

  protected AddGoodsFriendClosetPresenter createPresenter()
  {
    // Requires an "extra.user" argument, whose uid selects which closet is fetched.
    User friend = (User)getArguments().getParcelable("extra.user");
    return new AddGoodsFriendClosetPresenter(friend.getUid());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode == 100) && (resultCode == Activity.RESULT_OK))
    {
      Goods resultGoods = (Goods)data.getParcelableExtra("extra.goods");
      boolean selected = data.getBooleanExtra("extra.selected", false);
      boolean changed = data.getBooleanExtra("extra.changed", false);
      // selected and changed are independent, so a result may trigger both calls, one or neither.
      if (selected)
        this.callback.onGoodsSelected(resultGoods);
      if (changed)
        this.presenter.updateGoods(resultGoods);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The host activity must implement AddGoodsCallback.
    this.callback = ((AddGoodsCallback)activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    String typeName = args.getString("extra.add_goods_type");
    try
    {
      // Unknown names fall back to CARD, and the resolved name is passed on in the popup intent.
      this.type = AddGoodsType.valueOf(typeName);
    }
    catch (IllegalArgumentException e)
    {
      this.type = AddGoodsType.CARD;
    }
    this.user = ((User)args.getParcelable("extra.user"));
    this.goods = new ArrayList<>();
    this.adapter = new CategoryGoodsAdapter(getContext(), this.goods);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    ButterKnife.inject(this, view);
    this.loadProxy = new LoadListViewProxy(this.gridView);
    this.loadProxy.setTriggerOffset(12);
    this.gridView.setAdapter(this.adapter);
    // Inflated against the grid's parent to get its layout params, but attached separately below
    // so it fills that parent.
    this.emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup)this.gridView.getParent(), false);
    ((ImageView)this.emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
    ((TextView)this.emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0020);
    this.emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
    this.emptyView.setVisibility(View.GONE);
    ((ViewGroup)this.gridView.getParent()).addView(this.emptyView, new ViewGroup.LayoutParams(-1, -1));
    // Called after the proxy exists, since the listener is set on loadProxy.
    setOnLoadListener();
    super.onViewCreated(view, savedInstanceState);
  }
}
