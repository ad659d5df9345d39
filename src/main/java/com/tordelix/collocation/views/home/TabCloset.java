/*
 * A closet tab for the tabbed home screen: a two-page pager (categories, then related cards) under
 * a sliding tab strip, plus the icons, titles and button actions the host tab reads. onViewCreated
 * injects the views, builds the adapter and links pager and strip. The novice guide is attempted
 * on tab visibility changes and on ClosetLoadedEvent, which arrives only between onStart and
 * onStop while registered on the default EventBus. A stored flag limits the guide to one launch.
 */
package com.tordelix.collocation.views.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.event.ClosetLoadedEvent;
import com.tordelix.collocation.views.BaseTabActivity;
import com.tordelix.collocation.views.NoviceGuideActivity;
import com.tordelix.collocation.views.closet.AddClosetGoodsActivity;
import com.tordelix.collocation.views.closet.ClosetCategoryFragment;
import com.tordelix.collocation.views.closet.ClosetRelateCardFragment;
import com.tordelix.collocation.views.create.BeginCreateActivity;

import de.greenrobot.event.EventBus;

public class TabCloset extends BaseTabActivity.Tab {

  private FragmentAdapter adapter;

  PagerSlidingTabStrip tabIndicator;

  ViewPager viewPager;

  @Override
  public int getHomeIconRes() {
    return R.drawable.img_create_good_btn;
  }

  @Override
  public int getActionIconRes() {
    return R.drawable.img_create_suit_btn;
  }

  @Override
  public int getBackgroundColorResId() {
    return android.R.color.transparent;
  }

  @Override
  public int getEmptyIconRes() {
    return R.drawable.holder_closet;
  }

  @Override
  public int getEmptyButtonIconRes() {
    return R.drawable.holder_closet;
  }

  @Override
  public int getIconResId() {
    return R.drawable.background_tab_main_normal;
  }

  @Override
  public int getSelectedIconResId() {
    return R.drawable.background_tab_main_selected;
  }

  @Override
  public int getTabBarColorResId() {
    return android.R.color.transparent;
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.title_tab_closet);
  }

  @Override
  public String getSubtitle(Context context) {
    return context.getString(R.string.subtitle_tab_closet);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_closet_main, container, false);
  }

  @Override
  public void onAddGoodsClick() {
    Intent intent = new Intent(getActivity(), AddClosetGoodsActivity.class);
    // Request code 100 marks this launch when its result returns to the fragment.
    startActivityForResult(intent, 100);
  }

  @Override
  public void onCreateOutfitClick() {
    Intent intent = new Intent(getActivity(), BeginCreateActivity.class);
    // The "extra.create_from" extra tells BeginCreateActivity that creation started from the
    // closet.
    intent.putExtra("extra.create_from", BeginCreateActivity.CreateFrom.CLOSET);
    startActivity(intent);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // tabIndicator and viewPager stay null until injection fills them, so this must run before
    // they are used.
    ButterKnife.inject(this, view);
    adapter = new FragmentAdapter(view.getContext(), getChildFragmentManager());
    viewPager.setAdapter(adapter);
    // The strip takes its page titles from the pager's adapter, so the adapter is set first.
    tabIndicator.setViewPager(viewPager);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onTabVisibilityChanged(boolean visible) {
    super.onTabVisibilityChanged(visible);
    // The adapter is null until onViewCreated runs, so visibility changes before that skip the
    // guide.
    if (adapter != null) {
      showClosetGuide();
    }
  }

  // Shows the closet guide once, as soon as the category page has content.
  private void showClosetGuide() {
    // The guide shows only while the tab is visible and "guide.closet" is still false; a missing
    // key counts as false.
    if (isVisibleToUser() &&
      !ConfigHelp.getInstance(getActivity().getApplicationContext()).getBoolean("guide.closet", false)) {
      // Page 0 is looked up by tag, and the result is null if the pager has not created it yet.
      ClosetCategoryFragment fragment = (ClosetCategoryFragment) adapter.findFragmentAt(viewPager, 0);
      boolean hasCategories = fragment != null && fragment.hasCategories();
      if (hasCategories) {
        // The flag is saved before the launch, so later events or visibility changes never open
        // the guide again.
        ConfigHelp.getInstance(getActivity().getApplicationContext()).putBoolean("guide.closet", true);
        int[] images = new int[]{ R.layout.img_guide_closet_left, R.layout.img_guide_closet_right };
        startActivity(NoviceGuideActivity.createIntent(getActivity(), images));
        // Passing 0, 0 suppresses the transition animation for the guide.
        getActivity().overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * EventBus calls this by its onEvent name, retrying the guide once closet data has loaded.
   */
  public void onEvent(ClosetLoadedEvent event) {
    showClosetGuide();
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Holds its own FragmentManager so findFragmentAt can look up pages that already exist.
   */
  private static class FragmentAdapter extends BaseFragmentPagerAdapter {

    private Context context;

    private FragmentManager fragmentManager;

    public FragmentAdapter(Context context, FragmentManager localFragmentManager) {
      super(localFragmentManager);
      fragmentManager = localFragmentManager;
      this.context = context;
    }

    @Override
    public Fragment createFragment(int position) {
      // Position 0 gives categories, and any other position gives related cards.
      if (position == 0) {
        return new ClosetCategoryFragment();
      } else {
        return new ClosetRelateCardFragment();
      }
    }

    /**
     * Rebuilds the tag makeFragmentName makes from the pager's id and the position, so an existing
     * page is found without creating one.
     */
    public Fragment findFragmentAt(View parent, int position) {
      String tag = makeFragmentName(parent.getId(), position);
      return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
      // Two pages; createFragment and getPageTitle both treat every position other than 0 as the
      // second page.
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      if (position == 0) {
        return context.getString(R.string.title_goods);
      } else {
        return context.getString(R.string.title_outfit);
      }
    }
  }
}
