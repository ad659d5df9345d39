/*
 * Binds CollocationFragment's template area. inject looks up the required template_layout_content
 * view and stores it in templateLayout, and reset sets that field back to null.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class CollocationFragment$$ViewInjector<T extends com.tordelix.collocation.views.create.CollocationFragment> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so ButterKnife throws when the layout has no such view.
    view = finder.findRequiredView(source, R.id.template_layout_content, "field 'mTemplateLayout'");
    target.templateLayout = finder.castView(view, R.id.template_layout_content, "field 'mTemplateLayout'");
  }

  @Override public void reset(T target) {
    target.templateLayout = null;
  }
}
