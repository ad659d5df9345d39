/*
 * Binds the pull_refresh_list view of a SearchLabelFragment root to its listView field and clears
 * it on reset; findRequiredView fails when that view is missing.
 */
package com.tordelix.collocation.views.search;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class SearchLabelFragment$$ViewInjector<T extends SearchLabelFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mListView'");
    target.listView = finder.castView(view, R.id.pull_refresh_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
