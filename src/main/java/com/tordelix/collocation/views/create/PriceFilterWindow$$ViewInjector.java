/*
 * Binds the views of a PriceFilterWindow's popup. A click on the done button calls confirm, and a
 * tap on a grid cell passes that cell's position to selectItem. findRequiredView is used for both
 * views, so the window's layout must contain btn_done and gv_price_filters.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class PriceFilterWindow$$ViewInjector<T extends PriceFilterWindow> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onDoneClicked'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap on done confirms once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirm(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.gv_price_filters, "method 'onItemClicked'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.selectItem(
            p2
          );
        }
      });
  }
  /**
   * No fields are assigned in inject, so there is nothing to clear here.
   */
  @Override public void reset(T target) {
  }
}
