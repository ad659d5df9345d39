/*
 * Binds the fragment's staggered grid from the R.id.gvGoods view into gvDecoration and attaches a
 * listener that routes item taps to onDecorationItemClicked; reset clears the field again.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.tordelix.collocation.R;

public class DecorationListFragment$$ViewInjector<T extends DecorationListFragment>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // A single lookup serves both the field and the listener; if the id is absent,
    // findRequiredView fails with this description text.
    View view = finder.findRequiredView(source, R.id.gvGoods, "field 'gvDecoration' and method 'onDecorationItemClicked'");
    target.gvDecoration = finder.castView(view, R.id.gvGoods, "field 'gvDecoration'");
    ((AdapterView)view).setOnItemClickListener(new DecorationListFragment$$ViewInjector$1(this, target));
  }

  public void reset(T target)
  {
    target.gvDecoration = null;
  }
}
