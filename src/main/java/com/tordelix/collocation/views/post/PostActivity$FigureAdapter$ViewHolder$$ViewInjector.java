package com.tordelix.collocation.views.post;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Fills a FigureAdapter row holder. Both views are required, so a row layout missing either makes
 * inject throw.
 */
public class PostActivity$FigureAdapter$ViewHolder$$ViewInjector<T extends PostActivity.FigureAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624280, "field 'ivImage'");
    target.image = finder.castView(view, 2131624280, "field 'ivImage'");
    view = finder.findRequiredView(source, 2131624120, "field 'tvName'");
    target.name = finder.castView(view, 2131624120, "field 'tvName'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.name = null;
  }
}
