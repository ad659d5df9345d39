/*
 * Binds ConditionsActivity's indicator and view pager and wires its save and clear buttons when
 * ButterKnife.inject is called on it. Each click goes through a debouncing listener to onSave or
 * onClear, and findRequiredView fails if a view id is missing from the layout. reset clears only
 * the two view fields, not the click listeners.
 */
package com.tordelix.collocation.views.conditions;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.tordelix.collocation.R;

public class ConditionsActivity$$ViewInjector<T extends ConditionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSave();
        }
      });
    view = finder.findRequiredView(source, R.id.btnClear, "method 'onClearClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClear();
        }
      });
  }

  @Override public void reset(T target) {
    target.indicator = null;
    target.viewPager = null;
  }
}
