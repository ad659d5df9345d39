/*
 * ButterKnife binding for BeginCreateActivity that wires the two start buttons to openTemplateList
 * and openFreedomBoard through debounced click listeners. findRequiredView throws if a view is
 * missing, and the quoted text only labels the binding in that error.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class BeginCreateActivity$$ViewInjector<T extends BeginCreateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vBeginTemplate, "method 'onBeginTemplateClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openTemplateList();
        }
      });
    view = finder.findRequiredView(source, R.id.vBeginFreedom, "method 'onBeginFreedomClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openFreedomBoard();
        }
      });
  }

  /**
   * Nothing to clear, as inject stores no views on the target.
   */
  @Override public void reset(T target) {
  }
}
