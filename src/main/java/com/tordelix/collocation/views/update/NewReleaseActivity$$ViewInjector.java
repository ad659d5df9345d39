package com.tordelix.collocation.views.update;

import android.view.View;

import butterknife.ButterKnife;

public class NewReleaseActivity$$ViewInjector<T extends NewReleaseActivity> implements ButterKnife.Injector<T> {
  /**
   * Binds the title and message fields and wires the update button click. findRequiredView fails
   * if any of these ids is absent from the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624164, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131624164, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131624165, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, 2131624165, "field 'tvMsg'");
    view = finder.findRequiredView(source, 2131624166, "method 'onUpdateClicked'");
    view.setOnClickListener(new NewReleaseActivity$$ViewInjector$1(this, target));
  }

  /**
   * Clears only the two field bindings. The click listener stays attached to the button.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvMsg = null;
  }
}
