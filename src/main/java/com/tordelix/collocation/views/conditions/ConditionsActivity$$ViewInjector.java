package com.tordelix.collocation.views.conditions;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the tab strip and pager and wires the save and clear buttons. A missing view throws at
 * inject time.
 */
public class ConditionsActivity$$ViewInjector<T extends ConditionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624052, "field 'mIndicator'");
    target.indicator = finder.castView(view, 2131624052, "field 'mIndicator'");
    view = finder.findRequiredView(source, 2131624053, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131624053, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131624078, "method 'onSaveClicked'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSave();
        }
      });
    view = finder.findRequiredView(source, 2131624079, "method 'onClearClicked'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClear();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the fields are cleared; the click listeners stay on their views.
    target.indicator = null;
    target.viewPager = null;
  }
}
