/*
 * Wires the TabBegin layout's two begin buttons to the tab's methods: the template view opens the
 * template list and the freedom view opens the freedom board. Both views are looked up as required
 * views.
 */
package com.tordelix.collocation.views.home;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class TabBegin$$ViewInjector<T extends TabBegin> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the binding in the error raised when the view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.vBeginTemplate, "method 'onBeginTemplateClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openTemplateList();
      }
    });
    view = finder.findRequiredView(source, R.id.vBeginFreedom, "method 'onBeginFreedomClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openFreedomBoard();
      }
    });
  }

  /**
   * No fields are injected, so there is nothing to clear here.
   */
  @Override public void reset(T target) {
  }
}
