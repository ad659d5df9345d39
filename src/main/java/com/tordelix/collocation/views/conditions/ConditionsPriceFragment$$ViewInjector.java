/*
 * Binds the price fragment's four views from the given source by id and clears them again on
 * reset. Each findRequiredView call fails when its id is absent, and castView converts the view to
 * the field's type, so all four fields are set once inject returns.
 */
package com.tordelix.collocation.views.conditions;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class ConditionsPriceFragment$$ViewInjector<T extends com.tordelix.collocation.views.conditions.ConditionsPriceFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_range, "field 'tvRange'");
    target.rangeText = finder.castView(view, R.id.tv_range, "field 'tvRange'");
    view = finder.findRequiredView(source, R.id.rangeBar, "field 'mRangeBar'");
    target.rangeBar = finder.castView(view, R.id.rangeBar, "field 'mRangeBar'");
    view = finder.findRequiredView(source, R.id.ll_slide_indicator_line, "field 'indicatorLines'");
    target.tickLines = finder.castView(view, R.id.ll_slide_indicator_line, "field 'indicatorLines'");
    view = finder.findRequiredView(source, R.id.ll_slide_indicator, "field 'indicatorTexts'");
    target.tickTexts = finder.castView(view, R.id.ll_slide_indicator, "field 'indicatorTexts'");
  }

  @Override
  public void reset(T target) {
    target.rangeText = null;
    target.rangeBar = null;
    target.tickLines = null;
    target.tickTexts = null;
  }
}
