/*
 * Binds TabCloset's tab strip and pager fields to views found by id in a layout, then clears them
 * on reset. inject finds each required view and casts it into the field, and reset nulls both
 * fields.
 */
package com.tordelix.collocation.views.home;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class TabCloset$$ViewInjector<T extends TabCloset> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.tabIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.tabIndicator = null;
    target.viewPager = null;
  }
}
