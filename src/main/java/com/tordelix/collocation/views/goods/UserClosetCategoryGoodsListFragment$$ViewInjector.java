/*
 * Binds the fragment's goods grid: inject looks up the required grid view, stores it in the
 * fragment's gridView field and routes every item tap to openSelectGoodsPopup with the tapped
 * position, while reset clears the field again.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.tordelix.collocation.R;

public class UserClosetCategoryGoodsListFragment$$ViewInjector<T extends com.tordelix.collocation.views.goods.UserClosetCategoryGoodsListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the inflated layout has no view with this
    // id, so the fragment's layout must contain it.
    view = finder.findRequiredView(source, R.id.gvGoods, "field 'gvGoods' and method 'onGoodsItemClicked'");
    target.gridView = finder.castView(view, R.id.gvGoods, "field 'gvGoods'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.openSelectGoodsPopup(position);
        }
      });
  }

  @Override public void reset(T target) {
    target.gridView = null;
  }
}
