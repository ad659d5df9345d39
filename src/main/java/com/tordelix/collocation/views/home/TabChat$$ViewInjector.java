package com.tordelix.collocation.views.home;

import android.view.View;

import butterknife.ButterKnife;

public class TabChat$$ViewInjector<T extends TabChat> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624056, "field 'mListView'");
    // Casts the found view to the field's type, SwipeMenuListView.
    target.listView = finder.castView(view, 2131624056, "field 'mListView'");
  }

  @Override public void reset(T target) {
    // Drops the reference so the list can be released with its view.
    target.listView = null;
  }
}
