/*
 * Shows a grid of goods for one category, filtered by a set of conditions that also appear as
 * removable tags above the grid. The presenter pushes goods in through setData/showGoods and
 * conditions through showConditions. The fragment flattens those conditions into tagTexts, and
 * removing a tag rebuilds conditions from the remaining texts before the presenter reloads.
 * Tapping an item opens a selection popup with source and destination rects, and results return
 * through onActivityResult keyed by request codes 100, 101 and 102. Entry and exit animations
 * share one animatorSet, so neither starts while the other runs.
 */
package com.tordelix.collocation.views.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.adapter.CategoryGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.conditions.ConditionsActivity;
import com.tordelix.collocation.views.goods.AddGoodsType;
import com.tordelix.collocation.views.goods.ConditionsWindow;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

public class CategoryGoodsListFragment extends MvpLceFragment<Goods[], CategoryGoodsListPresenter.CategoryGoodsListView, CategoryGoodsListPresenter> implements CategoryGoodsListPresenter.CategoryGoodsListView {

  /**
   * Bound by the injector in onViewCreated. These are null before that and after reset.
   */
  View conditionsView;
  TagCloudView tagCloudView;
  View clearButton, addButton, removeButton;
  EditText searchView;
  View categoryContainer;
  StaggeredGridView goodsGridView;

  /**
   * Created in onViewCreated around the goods grid. It receives the load listener in
   * setupListeners.
   */
  LoadListViewProxy listViewProxy;

  /**
   * Display text of every condition in the order category, brand, source, price, style, color.
   * refreshTags replaces the whole list, and tag click handlers index into it.
   */
  List<String> tagTexts = new ArrayList<>();
  /**
   * Created in onCreate and shared with goodsAdapter, so showGoods fills it in place instead of
   * replacing it.
   */
  private List<Goods> goodsList;
  private CategoryGoodsAdapter goodsAdapter;
  /**
   * Current filter. It stays null until showConditions runs, and filterConditions swaps it for a
   * pruned copy.
   */
  Conditions conditions;
  boolean expanded = false;
  GoodsCategory goodsCategory;

  /**
   * Created lazily by showConditionsWindow and anchored to conditionsView.
   */
  ConditionsWindow conditionsWindow;
  /**
   * The host activity, cast in onAttach. An activity that does not implement AddGoodsCallback
   * fails there with ClassCastException.
   */
  private AddGoodsCallback callback;
  /**
   * Shared by animateEnter and animateExit. Each returns early while it is running.
   */
  private AnimatorSet animatorSet;

  /**
   * Added next to the grid in onViewCreated. showGoods shows it only when an empty array arrives.
   */
  private View emptyView;
  private AddGoodsType addGoodsType = AddGoodsType.CARD;

  /**
   * Supplying srcRect enables the enter animation. The type is stored by enum name and parsed back
   * in onCreate.
   */
  public static CategoryGoodsListFragment newInstance(GoodsCategory goodsCategory, Conditions conditions, Rect srcRect, AddGoodsType addGoodsType) {
    CategoryGoodsListFragment fragment = new CategoryGoodsListFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra.goods_category", goodsCategory);
    bundle.putParcelable("extra.conditions", conditions);
    bundle.putParcelable("extra.src_rect", srcRect);
    bundle.putString("extra.add_goods_type", addGoodsType.name());
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Without extra.src_rect, animateEnter returns early and the list appears with no entry
   * animation.
   */
  public static CategoryGoodsListFragment newInstance(GoodsCategory goodsCategory, Conditions conditions, AddGoodsType addGoodsType) {
    CategoryGoodsListFragment fragment = new CategoryGoodsListFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra.goods_category", goodsCategory);
    bundle.putParcelable("extra.conditions", conditions);
    bundle.putString("extra.add_goods_type", addGoodsType.name());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup container) {
    // Passing true attaches the inflated layout straight into container.
    inflater.inflate(R.layout.fragment_category_goods_list, container, true);
  }

  /**
   * Replaces the conditions and rebuilds the tags. If the popup is open, it is refreshed so it
   * lists the same texts as the tags.
   */
  @Override
  public void showConditions(Conditions conditions) {

    this.conditions = conditions;

    refreshTags();
    if (conditionsWindow != null && conditionsWindow.isShowing()) {
      conditionsWindow.setConditions(tagTexts);
    }
  }

  @Override
  public void setData(Goods[] data) {
    showGoods(data);
  }

  /**
   * goods must be non-null. isEmpty is read before the list changes, so it describes the previous
   * content. Only a call that fills a grid which was empty posts the scroll-idle replay 100 ms
   * later. For example, the first batch into an empty grid posts it, while a later call when the
   * adapter already had items does not. A zero-length array shows emptyView.
   */
  public void showGoods(Goods[] goods) {
    boolean isEmpty = goodsAdapter.getCount() == 0;
    emptyView.setVisibility(goods.length > 0 ? View.GONE : View.VISIBLE);

    goodsList.clear();
    goodsList.addAll(Arrays.asList(goods));
    goodsAdapter.notifyDataSetChanged();
    goodsAdapter.notifyDataSetChanged();

    if (isEmpty) {
      goodsGridView.postDelayed(new CategoryGoodsListFragmentScrollIdleReplay(this), 100);
    }
  }

  @Override
  public void showLoadMoreButton() {
    listViewProxy.showPullHint();
  }

  /**
   * Calls the base behaviour and additionally reveals the category container that onViewCreated
   * hid.
   */
  @Override
  public void showContent() {
    super.showContent();
    categoryContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Hides only the category container and does not call super.
   */
  @Override
  public void hideContent() {
    categoryContainer.setVisibility(View.GONE);
  }

  @Override
  public void showNoMoreData() {
    listViewProxy.setLoadEnd();
  }

  /**
   * Slides the fragment's root view down by its own height over 300 ms with acceleration. It does
   * nothing while animatorSet is running or before a view exists. The end of the animation goes to
   * CategoryGoodsListFragmentExitAnimationListener.
   */
  public void animateExit() {
    if (animatorSet != null && animatorSet.isRunning()) {
      return;
    }

    View view = getView();
    if (view == null) {
      return;
    }
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).setDuration(300);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.addListener(new CategoryGoodsListFragmentExitAnimationListener(this));

    animatorSet = new AnimatorSet();
    animatorSet.play(animator);
    animatorSet.start();
  }

  /**
   * Builds the presenter from the category stored in the arguments.
   */
  protected CategoryGoodsListPresenter createPresenter() {
    GoodsCategory goodsCategory = getArguments().getParcelable("extra.goods_category");
    return new CategoryGoodsListPresenter(goodsCategory);
  }

  /**
   * Flips expanded and redraws the tags with the new flag. It then rebuilds conditions from
   * tagTexts and posts a button visibility update.
   */
  void toggleTagExpand() {
    expanded = !expanded;
    tagCloudView.a(tagTexts, expanded);
    filterConditions();
    updateButtonVisibility();
  }

  /**
   * Sends the conditions from the fragment arguments, not the pruned field. The category comes
   * from the field set in onCreate. The result returns as request 101.
   */
  void openConditions() {
    Intent intent = new Intent(getActivity(), ConditionsActivity.class);
    intent.putExtra("extra.conditions", (Parcelable) getArguments().getParcelable("extra.conditions"));
    intent.putExtra("extra.goods_category", goodsCategory);
    startActivityForResult(intent, 101);
  }

  /**
   * Requests 101 and 102 refetch conditions only on RESULT_OK. Request 100 is the popup started by
   * startSelectGoods. Every result is also passed on to super.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 101:
        if (resultCode == Activity.RESULT_OK) {
          presenter.fetchConditions();
        }
        break;

      case 100:
        if (resultCode == Activity.RESULT_OK) {
          // data is read only on RESULT_OK and must then be non-null. Both flags default to false
          // when absent.
          Goods goods = data.getParcelableExtra("extra.goods");
          boolean selectedRemoved = data.getBooleanExtra("extra.selected", false);
          boolean stateChanged = data.getBooleanExtra("extra.changed", false);
          // When the popup reports the selection flag, the goods go to the host activity through
          // the callback.
          if (selectedRemoved) {
            callback.onGoodsSelected(goods);
          }

          // When the popup reports a state change, the presenter updates that goods entry.
          if (stateChanged) {
            presenter.updateGoodsState(goods);
          }
        }
        break;

      case 102:
        if (resultCode == Activity.RESULT_OK) {
          presenter.fetchConditions();
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    callback = (AddGoodsCallback) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing category fails fast here with IllegalArgumentException, before any view work.
    Bundle bundle = getArguments();
    goodsCategory = bundle.getParcelable("extra.goods_category");
    if (goodsCategory == null) {
      throw new IllegalArgumentException("GoodsCategory can not be null");
    }

    // Both factories store the enum's name, so the catch only covers names that no longer match a
    // constant, and those fall back to CARD.
    String name = bundle.getString("extra.add_goods_type");
    try {
      addGoodsType = AddGoodsType.valueOf(name);
    } catch (IllegalArgumentException e) {
      addGoodsType = AddGoodsType.CARD;
    }
    getActivity().setTitle(goodsCategory.getName());
    // Created here so that onViewCreated can hand the same list to the adapter.
    goodsList = new ArrayList<>();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Must run first, because every following step reads bound views.
    ButterKnife.inject(this, view);

    // Defers animateEnter until the first layout pass, when view.getHeight() is known. The
    // listener removes itself, so this runs once.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new CategoryGoodsListFragmentEnterLayoutListener(this, view));

    listViewProxy = new LoadListViewProxy(goodsGridView);
    listViewProxy.setTriggerOffset(12);
    // The adapter reads goodsList directly, which is why showGoods mutates that list and then
    // notifies the adapter.
    goodsAdapter = new CategoryGoodsAdapter(getContext(), goodsList);
    goodsGridView.setAdapter(goodsAdapter);

    // Inflated with the grid's parent for layout parameters but attached manually with
    // MATCH_PARENT. The grid's parent must be a ViewGroup. The view starts hidden.
    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common, (ViewGroup) goodsGridView.getParent(), false);
    ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
    ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_004d);
    emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    ((ViewGroup) goodsGridView.getParent()).addView(emptyView, params);

    // conditions may still be null here, which yields an empty tag list until showConditions
    // arrives.
    refreshTags();
    setupListeners();

    // The base setup runs after the fragment's own views are prepared. Calling super.showContent
    // skips this class's override, and hideContent then keeps the category container hidden until
    // the presenter calls showContent.
    super.onViewCreated(view, savedInstanceState);
    super.showContent();
    hideContent();
  }

  /**
   * The first call creates the window and its listener. Later calls alternate between dismissing
   * and showing, and each show refreshes the window with the current tagTexts.
   */
  void showConditionsWindow() {
    if (conditionsWindow == null) {
      conditionsWindow = new ConditionsWindow(conditionsView);
      conditionsWindow.setOnConditionsChangedListener(new CategoryGoodsListFragmentConditionsListener(this));
    }

    if (conditionsWindow.isShowing()) {
      conditionsWindow.dismiss4();
    } else {
      conditionsWindow.setConditions(tagTexts);
      conditionsWindow.show();
    }
  }

  /**
   * Surrounding whitespace is removed. An empty field still reaches the presenter as an empty
   * keyword.
   */
  void searchGoods() {
    String keyword = searchView.getText().toString().trim();
    presenter.setKeyword(keyword);
  }

  /**
   * Posting to tagCloudView defers the update until work already queued on that view has run.
   */
  final void updateButtonVisibility() {
    tagCloudView.post(new CategoryGoodsListFragmentButtonVisibilityUpdater(this));
  }

  /**
   * Positions outside the adapter range are ignored. The grid only holds children for visible
   * items, so the child index is the position minus the first visible position. For example,
   * position 7 with first visible 5 gives child 2. An item at window location (40, 300) sized
   * 200×250 yields Rect(40, 300, 240, 550).
   */
  void startSelectGoods(int index) {

    if (index < 0 || index >= goodsAdapter.getCount()) {
      return;
    }

    View itemView = goodsGridView.getChildAt(index - goodsGridView.getFirstVisiblePosition());
    int[] location = new int[2];
    itemView.getLocationInWindow(location);
    Rect rect = new Rect(location[0], location[1], location[0] + itemView.getWidth(), location[1] + itemView.getHeight());

    Intent intent = SelectGoodsPopupActivity.createIntent(getContext(), goodsAdapter.getGoods(index));
    intent.putExtra("extra.src_rect", rect);
    intent.putExtra("extra.add_goods_type", addGoodsType.name());
    // When the host returns no destination, the source rect is sent as the destination too.
    Rect destRect = callback.getRect();
    intent.putExtra("extra.dest_rect", destRect != null ? destRect : rect);
    startActivityForResult(intent, 100);

    // Suppresses the default activity transition for the popup.
    getActivity().overridePendingTransition(0, 0);
  }

  /**
   * Tag taps and load-more requests are routed to the two listener classes, which hold this
   * fragment.
   */
  private void setupListeners() {
    tagCloudView.setOnTagClickListener(new CategoryGoodsListFragmentTagClickListener(this));
    listViewProxy.setOnLoadListener(new CategoryGoodsListFragmentLoadListener(this));
  }

  /**
   * Rebuilds tagTexts from the current conditions, keeps the current expanded flag and then
   * schedules the button update.
   */
  private void refreshTags() {
    tagTexts = buildTagTexts(conditions);
    tagCloudView.a(tagTexts, expanded);

    updateButtonVisibility();
  }

  // Keeps only the conditions whose tags are still shown.
  final void filterConditions() {
    // Builds a fresh Conditions rather than editing the current one, keeping the id. A group that
    // was null stays unset. When the field is null, the result is an empty Conditions, not null.
    Conditions conditions = new Conditions();

    if (this.conditions != null) {
      conditions.setId(this.conditions.getId());
      // 分类
      if (this.conditions.getCategory() != null) {
        List<Conditions.ConditionCategory> list = new ArrayList<>();
        Conditions.ConditionCategory[] categoryArray = this.conditions.getCategory();
        for (Conditions.ConditionCategory category : categoryArray) {
          // Entries are matched by display text. If two groups share a name, both entries stay
          // while any tag with that text remains.
          if (!ArraysUtils.contains(tagTexts, category.getName())) {
            continue;
          }

          list.add(category);
        }
        Conditions.ConditionCategory[] categories2 = new Conditions.ConditionCategory[list.size()];
        list.toArray(categories2);
        conditions.setCategory(categories2);
      }

      // 品牌
      if (this.conditions.getBrand() != null) {
        List<Conditions.ConditionBrand> list = new ArrayList<>();
        Conditions.ConditionBrand[] categoryArray = this.conditions.getBrand();
        for (Conditions.ConditionBrand brand : categoryArray) {
          if (!ArraysUtils.contains(tagTexts, brand.getName())) {
            continue;
          }

          list.add(brand);
        }
        Conditions.ConditionBrand[] brands2 = new Conditions.ConditionBrand[list.size()];
        list.toArray(brands2);
        conditions.setBrand(brands2);
      }

      // 来源
      if (this.conditions.getSource() != null) {
        List<Conditions.ConditionSource> list = new ArrayList<>();
        Conditions.ConditionSource[] categoryArray = this.conditions.getSource();
        for (Conditions.ConditionSource source : categoryArray) {
          if (!ArraysUtils.contains(tagTexts, source.getName())) {
            continue;
          }

          list.add(source);
        }
        Conditions.ConditionSource[] sources2 = new Conditions.ConditionSource[list.size()];
        list.toArray(sources2);
        conditions.setSource(sources2);
      }

      // 价格
      if (this.conditions.getPrice() != null && this.conditions.getPrice().length > 0) {
        // Price is kept or dropped as a whole. The title uses the first and last price names only,
        // so middle entries are not part of the match.
        String title;
        String[] prices = this.conditions.getPrice();
        title = Conditions.getPriceName(prices[0]);
        if (prices.length > 1) {
          title += " - ";
          title += Conditions.getPriceName(prices[prices.length - 1]);
        }
        if (ArraysUtils.contains(tagTexts, title)) {
          conditions.setPrice(prices);
        }
      }

      // 风格
      if (this.conditions.getStyle() != null) {
        List<String> list = new ArrayList<>();
        String[] categoryArray = this.conditions.getStyle();
        for (String style : categoryArray) {
          if (!ArraysUtils.contains(tagTexts, style)) {
            continue;
          }

          list.add(style);
        }
        String[] styles2 = new String[list.size()];
        list.toArray(styles2);
        conditions.setStyle(styles2);
      }

      // 颜色
      if (!ArraysUtils.isEmpty(this.conditions.getColor())) {
        List<Conditions.ConditionColor> list = new ArrayList<>();
        Conditions.ConditionColor[] categoryArray = this.conditions.getColor();
        for (Conditions.ConditionColor color : categoryArray) {
          // Colors are matched by their rgb string, which is the text buildTagTexts shows for
          // them.
          if (!ArraysUtils.contains(tagTexts, color.getRgb())) {
            continue;
          }

          list.add(color);
        }
        Conditions.ConditionColor[] colors2 = new Conditions.ConditionColor[list.size()];
        list.toArray(colors2);
        conditions.setColor(colors2);
      }
    }

    // The pruned copy becomes the filter that the tag click handler passes to the presenter.
    this.conditions = conditions;
  }

  /**
   * Grows the root view from the tapped rect to full size over 300 ms, scaling from the top edge
   * because the pivot is 0. scaleY is the source height divided by the view height. translateY
   * turns the window-space top into an offset below the action bar and status bar. For example,
   * with top 500, height 200, view height 1000, bar 56 and status bar 24, it starts at scale 0.2
   * and translationY 420.
   */
  private void animateEnter(final View view) {
    if (this.animatorSet != null && this.animatorSet.isRunning()) {
      return;
    }

    Rect srcRect = getArguments().getParcelable("extra.src_rect");
    if (srcRect == null) {
      return;
    }

    // contentContainer is hidden while the view animates.
    // CategoryGoodsListFragmentEnterAnimationListener receives the end of the scale animation.
    contentContainer.setVisibility(View.INVISIBLE);
    int viewHeight = view.getHeight();
    float scaleY = (float) srcRect.height() / viewHeight;
    int translateY = srcRect.top - this.getResources().getDimensionPixelSize(R.dimen.ab_bar_height) - Utils.getStatusBarHeight(getContext());

    view.setPivotY(0);

    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY, 1).setDuration(300);
    ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", translateY, 0).setDuration(300);
    scaleYAnimator.addListener(new CategoryGoodsListFragmentEnterAnimationListener(this));

    this.animatorSet = new AnimatorSet();
    this.animatorSet.play(scaleYAnimator).with(translateYAnimator);
    this.animatorSet.start();
  }

  // Lets the layout listener start the enter animation.
  static void startEnterAnimation(CategoryGoodsListFragment fragment, View view) {
    // Lets the layout listener reach the private animateEnter.
    fragment.animateEnter(view);
  }

  /**
   * Returns an empty list for null conditions. The price group contributes one text at most: the
   * first price's name alone, or "first - last". For example, three prices a, b, c produce
   * "name(a) - name(c)".
   */
  private static List<String> buildTagTexts(Conditions conditions) {
    List<String> list = new ArrayList<>();
    if (conditions == null) {
      return list;
    }

    // 分类
    if (conditions.getCategory() != null) {
      Conditions.ConditionCategory[] categoryArray = conditions.getCategory();
      for (Conditions.ConditionCategory category : categoryArray) {
        list.add(category.getName());
      }
    }

    // 品牌
    if (conditions.getBrand() != null) {
      Conditions.ConditionBrand[] categoryArray = conditions.getBrand();
      for (Conditions.ConditionBrand brand : categoryArray) {
        list.add(brand.getName());
      }
    }

    // 来源
    if (conditions.getSource() != null) {
      Conditions.ConditionSource[] categoryArray = conditions.getSource();
      for (Conditions.ConditionSource source : categoryArray) {
        list.add(source.getName());
      }
    }

    // 价格
    if (conditions.getPrice() != null && conditions.getPrice().length > 0) {
      String title;
      String[] prices = conditions.getPrice();
      title = Conditions.getPriceName(prices[0]);
      if (prices.length > 1) {
        title += " - ";
        title += Conditions.getPriceName(prices[prices.length - 1]);
      }
      list.add(title);
    }

    // 风格
    if (conditions.getStyle() != null) {
      // Style values are added as-is, since they are already plain strings.
      list.addAll(Arrays.asList(conditions.getStyle()));
    }

    // 颜色
    if (!ArraysUtils.isEmpty(conditions.getColor())) {
      Conditions.ConditionColor[] categoryArray = conditions.getColor();
      for (Conditions.ConditionColor color : categoryArray) {
        list.add(color.getRgb());
      }
    }

    return list;
  }

  /**
   * Groups are scanned in tag order, and the first match wins, so text shared by two groups
   * resolves to the earlier group. It returns null for null conditions or when nothing matches.
   */
  static ConditionsActivity.ConditionPage findConditionPage(Conditions conditions, String text) {
    if (conditions == null) {
      return null;
    }

    // 分类
    if (conditions.getCategory() != null) {
      Conditions.ConditionCategory[] categoryArray = conditions.getCategory();
      for (Conditions.ConditionCategory category : categoryArray) {
        if (TextUtils.equals(category.getName(), text)) {
          return ConditionsActivity.ConditionPage.CATEGORY;
        }
      }
    }

    // 品牌
    if (conditions.getBrand() != null) {
      Conditions.ConditionBrand[] categoryArray = conditions.getBrand();
      for (Conditions.ConditionBrand brand : categoryArray) {
        if (TextUtils.equals(brand.getName(), text)) {
          return ConditionsActivity.ConditionPage.BRAND;
        }
      }
    }

    // 来源
    if (conditions.getSource() != null) {
      Conditions.ConditionSource[] categoryArray = conditions.getSource();
      for (Conditions.ConditionSource source : categoryArray) {
        if (TextUtils.equals(source.getName(), text)) {
          return ConditionsActivity.ConditionPage.SOURCE;
        }
      }
    }

    // 价格
    if (conditions.getPrice() != null && conditions.getPrice().length > 0) {
      String title;
      String[] prices = conditions.getPrice();
      title = Conditions.getPriceName(prices[0]);
      if (prices.length > 1) {
        title += " - ";
        title += Conditions.getPriceName(prices[prices.length - 1]);
      }

      // The price text is rebuilt exactly as buildTagTexts builds it, so only that combined text
      // matches.
      if (TextUtils.equals(title, text)) {
        return ConditionsActivity.ConditionPage.PRICE;
      }
    }

    // 风格
    if (conditions.getStyle() != null) {
      String[] categoryArray = conditions.getStyle();
      for (String style : categoryArray) {
        if (TextUtils.equals(style, text)) {
          return ConditionsActivity.ConditionPage.STYLE;
        }
      }
    }

    // 颜色
    if (!ArraysUtils.isEmpty(conditions.getColor())) {
      Conditions.ConditionColor[] categoryArray = conditions.getColor();
      for (Conditions.ConditionColor color : categoryArray) {
        if (TextUtils.equals(color.getRgb(), text)) {
          return ConditionsActivity.ConditionPage.COLOR;
        }
      }
    }

    return null;
  }
}
