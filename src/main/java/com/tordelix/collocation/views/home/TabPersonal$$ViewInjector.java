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

/**
 * Binds TabPersonal's view fields and click handlers from the inflated layout. Every lookup is
 * required, so a missing id fails at once with the quoted description in the error message.
 */
public class TabPersonal$$ViewInjector<T extends TabPersonal>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.pinnedTab = ((View)finder.findRequiredView(source, 2131624360, "field 'mPinnedTab'"));
    target.pinnedTabsGroup = ((RadioGroup)finder.castView((View)finder.findRequiredView(source, 2131624361, "field 'mPinnedTabsRg'"), 2131624361, "field 'mPinnedTabsRg'"));
    // The ids bound to the four radio buttons are the same constants switched on in
    // TabPersonal.checkedListener. Changing one means changing both.
    target.pinnedCardButton = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131624362, "field 'mPinnedCardRbtn'"), 2131624362, "field 'mPinnedCardRbtn'"));
    target.pinnedGoodsButton = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131624363, "field 'mPinnedGoodsRbtn'"), 2131624363, "field 'mPinnedGoodsRbtn'"));
    target.tabsGroup = ((RadioGroup)finder.castView((View)finder.findRequiredView(source, 2131624313, "field 'mTabsRg'"), 2131624313, "field 'mTabsRg'"));
    target.cardButton = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131624247, "field 'mCardRbtn'"), 2131624247, "field 'mCardRbtn'"));
    target.goodsButton = ((RadioButton)finder.castView((View)finder.findRequiredView(source, 2131624248, "field 'mGoodsRbtn'"), 2131624248, "field 'mGoodsRbtn'"));
    target.scrollView = ((PullToZoomScrollView)finder.castView((View)finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'"), R.id.scrollview, "field 'mScrollView'"));
    View view = (View)finder.findRequiredView(source, 2131624318, "field 'ivBackground' and method 'onBackgroundClicked'");
    target.backgroundImage = ((ImageView)finder.castView(view, 2131624318, "field 'ivBackground'"));
    // A long click, not a tap, opens the background options. The result of showBackgroundOptions
    // tells the system whether the event was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View clicked)
      {
        return target.showBackgroundOptions();
      }
    });
    View avatarView = (View)finder.findRequiredView(source, 2131624119, "field 'ivAvater' and method 'onAvatarClicked'");
    target.avatarImage = ((ImageView)finder.castView(avatarView, 2131624119, "field 'ivAvater'"));
    // Debouncing listeners drop a second click that follows too soon after the first, so the
    // target activity is not started twice.
    avatarView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openUserInfo();
      }
    });
    target.userNameText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624120, "field 'tvUserName'"), 2131624120, "field 'tvUserName'"));
    target.dapeiNameText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624121, "field 'tvDapeiName'"), 2131624121, "field 'tvDapeiName'"));
    target.signatureText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624216, "field 'tvSignature'"), 2131624216, "field 'tvSignature'"));
    target.followingNumText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624315, "field 'tvFollowingNum'"), 2131624315, "field 'tvFollowingNum'"));
    target.followerNumText = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624317, "field 'tvFollowerNum'"), 2131624317, "field 'tvFollowerNum'"));
    ((View)finder.findRequiredView(source, 2131624314, "method 'onFollowingClicked'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openFollowing();
      }
    });
    ((View)finder.findRequiredView(source, 2131624316, "method 'onFollowerClicked'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.openFollowers();
      }
    });
  }
  
  /**
   * Clears only the bound views; footerView is created in code and is not touched here.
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
