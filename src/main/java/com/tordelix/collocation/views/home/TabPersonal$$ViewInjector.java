/*
 * Generated-style binder that connects the personal tab's layout views to TabPersonal's
 * package-private fields and wires its click and long-click handlers. inject looks up each id in
 * the source view through the ButterKnife Finder, casts it to the field's type, and stores it on
 * the target. The background, avatar, following and follower views also get listeners that call
 * back into TabPersonal. reset nulls the same fields so the fragment stops holding the view
 * hierarchy, and it has to run after inject for the same target.
 */
package com.tordelix.collocation.views.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.R;
import com.tordelix.collocation.widget.PullToZoomScrollView;

public class TabPersonal$$ViewInjector<T extends TabPersonal>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.pinnedTab = ((View)finder.findRequiredView(source, R.id.vPinnedTab, "field 'mPinnedTab'"));
    target.pinnedTabsGroup = finder.castView(finder.findRequiredView(source, R.id.rgPinnedTabs, "field 'mPinnedTabsRg'"), R.id.rgPinnedTabs, "field 'mPinnedTabsRg'");
    target.pinnedCardButton = finder.castView(finder.findRequiredView(source, R.id.rbPinnedCard, "field 'mPinnedCardRbtn'"), R.id.rbPinnedCard, "field 'mPinnedCardRbtn'");
    target.pinnedGoodsButton = finder.castView(finder.findRequiredView(source, R.id.rbPinnedGoods, "field 'mPinnedGoodsRbtn'"), R.id.rbPinnedGoods, "field 'mPinnedGoodsRbtn'");
    target.tabsGroup = finder.castView(finder.findRequiredView(source, R.id.rgTabs, "field 'mTabsRg'"), R.id.rgTabs, "field 'mTabsRg'");
    target.cardButton = finder.castView(finder.findRequiredView(source, R.id.my_card_tab, "field 'mCardRbtn'"), R.id.my_card_tab, "field 'mCardRbtn'");
    target.goodsButton = finder.castView(finder.findRequiredView(source, R.id.my_draft_tab, "field 'mGoodsRbtn'"), R.id.my_draft_tab, "field 'mGoodsRbtn'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'"), R.id.scrollview, "field 'mScrollView'");
    // The background view is kept in a local because it is both stored as a field and given a
    // listener.
    View view = finder.findRequiredView(source, R.id.ivBackground, "field 'ivBackground' and method 'onBackgroundClicked'");
    target.backgroundImage = finder.castView(view, R.id.ivBackground, "field 'ivBackground'");
    // A long press, not a tap, opens the background options. The handler returns whatever
    // showBackgroundOptions returns; that method returns true, so the long press is consumed and
    // no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View clicked)
      {
        return target.showBackgroundOptions();
      }
    });
    View avatarView = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvater' and method 'onAvatarClicked'");
    target.avatarImage = finder.castView(avatarView, R.id.ivAvatar, "field 'ivAvater'");
    // The debouncing listener drops a second tap that arrives before the first has finished
    // dispatching, so a double tap does not start the screen twice.
    avatarView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openUserInfo();
      }
    });
    target.userNameText = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvUserName'"), R.id.tvName, "field 'tvUserName'");
    target.dapeiNameText = finder.castView(finder.findRequiredView(source, R.id.tvDapeiName, "field 'tvDapeiName'"), R.id.tvDapeiName, "field 'tvDapeiName'");
    target.signatureText = finder.castView(finder.findRequiredView(source, R.id.tvSignature, "field 'tvSignature'"), R.id.tvSignature, "field 'tvSignature'");
    target.followingNumText = finder.castView(finder.findRequiredView(source, R.id.tvFollowingNum, "field 'tvFollowingNum'"), R.id.tvFollowingNum, "field 'tvFollowingNum'");
    target.followerNumText = finder.castView(finder.findRequiredView(source, R.id.tvFollowerNum, "field 'tvFollowerNum'"), R.id.tvFollowerNum, "field 'tvFollowerNum'");
    ((View)finder.findRequiredView(source, R.id.vFollowing, "method 'onFollowingClicked'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openFollowing();
      }
    });
    ((View)finder.findRequiredView(source, R.id.vFollower, "method 'onFollowerClicked'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openFollowers();
      }
    });
  }
  
  /**
   * Clears the 15 fields that inject assigns. The listeners stay on the views, and their anonymous
   * classes still capture the target.
   */
  public void reset(T target)
  {
    target.pinnedTab = null;
    target.pinnedTabsGroup = null;
    target.pinnedCardButton = null;
    target.pinnedGoodsButton = null;
    target.tabsGroup = null;
    target.cardButton = null;
    target.goodsButton = null;
    target.scrollView = null;
    target.backgroundImage = null;
    target.avatarImage = null;
    target.userNameText = null;
    target.dapeiNameText = null;
    target.signatureText = null;
    target.followingNumText = null;
    target.followerNumText = null;
  }
}
