/*
 * Binds `PersonalActivity`'s widgets and click handlers in the way ButterKnife's generated
 * injectors do. `inject` looks up each view by id in `source`, casts it to the type of the target
 * field and assigns it. Along the way it attaches the long-click handler on the background image
 * and the debounced click handlers on the avatar and the two follow counters. `reset` nulls the
 * same fields again but leaves the listeners on the views. Because `findRequiredView` fails when
 * an id is missing, the activity's content view must be set before `inject` runs.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PersonalActivity$$ViewInjector<T extends PersonalActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each listener must be attached before `view`
    // is reassigned.
    View view;
    // `mPinnedTab` is stored as a plain View and not cast, because the activity only toggles its
    // visibility.
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.ll_tabs_header, "field 'mPinnedTab'");
    target.mPinnedTab = view;
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rg_collection_tabs, "field 'mPinnedTabsRg'");
    // The description string is only used in the error message when the lookup or the cast fails.
    target.mPinnedTabsRg = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rg_collection_tabs, "field 'mPinnedTabsRg'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rb_collection_tab_batchcard, "field 'mPinnedCardRbtn'");
    target.mPinnedCardRbtn = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rb_collection_tab_batchcard, "field 'mPinnedCardRbtn'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rb_collection_tab_goods, "field 'mPinnedGoodsRbtn'");
    target.mPinnedGoodsRbtn = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rb_collection_tab_goods, "field 'mPinnedGoodsRbtn'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rg_tabs, "field 'mTabsRg'");
    target.mTabsRg = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rg_tabs, "field 'mTabsRg'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rb_tab_batchcard, "field 'mCardRbtn'");
    target.mCardRbtn = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rb_tab_batchcard, "field 'mCardRbtn'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.rb_tab_goods, "field 'mGoodsRbtn'");
    target.mGoodsRbtn = finder.castView(view, com.handmark.pulltorefresh.library.R.id.rb_tab_goods, "field 'mGoodsRbtn'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, com.handmark.pulltorefresh.library.R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.iv_background, "field 'ivBackground' and method 'onBackgroundClicked'");
    target.ivBackground = finder.castView(view, com.handmark.pulltorefresh.library.R.id.iv_background, "field 'ivBackground'");
    // The background image reacts to a long press, not a tap, and the boolean from
    // `showAvatarOptions` decides whether the long click is consumed.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(
          android.view.View p0
        ) {
          return target.showAvatarOptions();
        }
      });
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.iv_avatar, "field 'ivAvater' and method 'onAvatarClicked'");
    target.ivAvatar = finder.castView(view, com.handmark.pulltorefresh.library.R.id.iv_avatar, "field 'ivAvater'");
    // `DebouncingOnClickListener` drops taps that follow too quickly after one already handled, so
    // a double tap opens only one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.openUserInfo();
        }
      });
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, com.handmark.pulltorefresh.library.R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_dapei_name, "field 'tvDapeiName'");
    target.tvDapeiName = finder.castView(view, com.handmark.pulltorefresh.library.R.id.tv_dapei_name, "field 'tvDapeiName'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_signature, "field 'tvSignature'");
    target.tvSignature = finder.castView(view, com.handmark.pulltorefresh.library.R.id.tv_signature, "field 'tvSignature'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_following_number, "field 'tvFollowingNum'");
    target.tvFollowingNum = finder.castView(view, com.handmark.pulltorefresh.library.R.id.tv_following_number, "field 'tvFollowingNum'");
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_follower_number, "field 'tvFollowerNum'");
    target.tvFollowerNum = finder.castView(view, com.handmark.pulltorefresh.library.R.id.tv_follower_number, "field 'tvFollowerNum'");
    // These two labels get a click handler but no field, which is why `reset` leaves them out.
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_following, "method 'onFollowingClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.openFollowing();
        }
      });
    view = finder.findRequiredView(source, com.handmark.pulltorefresh.library.R.id.tv_follower, "method 'onFollowerClicked'");
    // Tapping the follower label opens the follower list and not the avatar or profile screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.openFollowers();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in `inject` stay on the views until
   * the views themselves go away.
   */
  @Override public void reset(T target) {
    target.mPinnedTab = null;
    target.mPinnedTabsRg = null;
    target.mPinnedCardRbtn = null;
    target.mPinnedGoodsRbtn = null;
    target.mTabsRg = null;
    target.mCardRbtn = null;
    target.mGoodsRbtn = null;
    target.mScrollView = null;
    target.ivBackground = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvDapeiName = null;
    target.tvSignature = null;
    target.tvFollowingNum = null;
    target.tvFollowerNum = null;
  }
}
