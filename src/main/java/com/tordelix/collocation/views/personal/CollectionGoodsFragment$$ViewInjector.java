/*
 * Binds the goods fragment's views once its layout exists. It looks up the required grid and
 * floating button by id and stores them in the target's fields. Grid taps and long presses go to
 * the target's handlers with only the adapter position. inject must run before the target uses
 * those fields, and reset clears both so the target keeps no views after teardown.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.R;

public class CollectionGoodsFragment$$ViewInjector<T extends CollectionGoodsFragment>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names every binding on this view; ButterKnife puts it in the exception it
    // throws when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.gvGoods, "field 'gvGoods', method 'onGoodsItemClicked', and method 'onGoodsItemLongClicked'");
    target.gvGoods = finder.castView(view, R.id.gvGoods, "field 'gvGoods'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        android.view.View p1,
        int p2,
        long p3
      ) {
        target.onGoodsItemClicked(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(
        AdapterView<?> p0,
        android.view.View p1,
        int p2,
        long p3
      ) {
        // The target's return value decides whether the long press counts as consumed.
        return target.onGoodsItemLongClicked(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.fab_to_top, "field 'mTotopBtn'");
    target.mTotopBtn = finder.castView(view, R.id.fab_to_top, "field 'mTotopBtn'");
  }

  @Override public void reset(T target) {
    target.gvGoods = null;
    target.mTotopBtn = null;
  }
}
