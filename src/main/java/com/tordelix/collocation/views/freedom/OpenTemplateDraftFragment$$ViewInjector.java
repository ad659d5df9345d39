/*
 * Binds the draft fragment's grid and scroll-to-top button from a layout and routes grid item
 * clicks and long clicks to the fragment. inject looks up each required view by id, stores it in
 * the target's field and, for the grid, attaches both listeners. reset sets the two fields back to
 * null.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.R;

public class OpenTemplateDraftFragment$$ViewInjector<T extends OpenTemplateDraftFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and both handler methods that depend on this view, so
    // a missing grid is reported against all three.
    view = finder.findRequiredView(source, R.id.gvGoods, "field 'mGridView', method 'onItemClicked', and method 'onGoodsItemLongClicked'");
    target.gridView = finder.castView(view, R.id.gvGoods, "field 'mGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.returnSelectedDraft(position);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // The fragment's handler always returns true, so every long press is reported as
          // consumed.
          return target.onItemLongClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'mTotopBtn'");
    target.toTopButton = finder.castView(view, R.id.fab_to_top, "field 'mTotopBtn'");
  }

  @Override public void reset(T target) {
    target.gridView = null;
    target.toTopButton = null;
  }
}
