/*
 * Binds the activity's tab strip and view pager to the views with the indicator and view_pager
 * ids; findRequiredView raises an error when either is missing. reset clears both references.
 */
package com.tordelix.collocation.views.freedom;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.collocation.R;

public class OpenTemplateActivity$$ViewInjector<T extends com.tordelix.collocation.views.freedom.OpenTemplateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only describes the field in the error Butter Knife raises.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.tabStrip = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.tabStrip = null;
    target.viewPager = null;
  }
}
