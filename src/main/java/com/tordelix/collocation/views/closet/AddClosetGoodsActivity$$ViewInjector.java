package com.tordelix.collocation.views.closet;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the three views by resource id. Each is required, so a layout missing one fails at
 * injection. reset drops the references.
 */
public class AddClosetGoodsActivity$$ViewInjector<T extends AddClosetGoodsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624052, "field 'mIndicator'");
    target.indicator = finder.castView(view, 2131624052, "field 'mIndicator'");
    view = finder.findRequiredView(source, 2131624053, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131624053, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131624048, "field 'mBoardPreview'");
    target.boardPreview = finder.castView(view, 2131624048, "field 'mBoardPreview'");
  }

  @Override public void reset(T target) {
    target.indicator = null;
    target.viewPager = null;
    target.boardPreview = null;
  }
}
