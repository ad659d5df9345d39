/*
 * Binds AddGoodsFriendClosetFragment's views with ButterKnife. inject looks up the gvGoods grid,
 * stores it in the gridView field and attaches the item click listener, and reset clears the
 * field.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.R;

public class AddGoodsFriendClosetFragment$$ViewInjector<T extends AddGoodsFriendClosetFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws if gvGoods is missing from the source view, and the description
    // string names the field and method in that error.
    View view = finder.findRequiredView(source, R.id.gvGoods, "field 'mGridView' and method 'onGoodsItemClicked'");
    target.gridView = finder.castView(view, R.id.gvGoods, "field 'mGridView'");
    ((AdapterView)view).setOnItemClickListener(new AddGoodsFriendClosetFragment$$ViewInjector$1(this, target));
  }

  @Override
  public void reset(T target)
  {
    // Only the field is cleared, and the click listener stays on the view.
    target.gridView = null;
  }
}
