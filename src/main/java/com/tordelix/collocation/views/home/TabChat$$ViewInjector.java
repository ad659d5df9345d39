/*
 * Binds the pull_refresh_list view from the chat layout into TabChat.listView, and clears that
 * reference again in reset.
 */
package com.tordelix.collocation.views.home;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class TabChat$$ViewInjector<T extends TabChat> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mListView'");
    // castView checks the found view against the field's type, SwipeMenuListView.
    target.listView = finder.castView(view, R.id.pull_refresh_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    // Nulling the field drops the reference to the old view hierarchy.
    target.listView = null;
  }
}
