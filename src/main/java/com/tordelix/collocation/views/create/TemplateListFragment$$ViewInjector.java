/*
 * Binds TemplateListFragment's gvGoods grid into its gridView field and routes grid item clicks to
 * onItemClicked through the item-click handler. reset clears only gridView, so the listener stays
 * set on the grid view.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.R;

public class TemplateListFragment$$ViewInjector<T extends TemplateListFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.gvGoods, "field 'mGridView' and method 'onItemClicked'");
    target.gridView = finder.castView(view, R.id.gvGoods, "field 'mGridView'");
    ((AdapterView)view).setOnItemClickListener(new TemplateListFragment$$ViewInjector$1(this, target));
  }
  
  @Override
  public void reset(T target)
  {
    target.gridView = null;
  }
}
