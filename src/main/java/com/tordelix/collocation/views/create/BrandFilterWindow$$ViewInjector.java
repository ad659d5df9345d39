/*
 * ButterKnife binding for BrandFilterWindow that finds btn_done in the popup content and calls
 * confirm on a debounced click; a missing view throws.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class BrandFilterWindow$$ViewInjector<T extends BrandFilterWindow> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onDoneClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.confirm();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
