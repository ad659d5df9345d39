/*
 * Binds each grid row holder's cover image from the row view that the adapter inflates, and reset
 * drops that reference.
 */
package com.tordelix.collocation.views.goods;

import android.widget.ImageView;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class DecorationListFragment$DecorationAdapter$ViewHolder$$ViewInjector<T extends DecorationListFragment.DecorationAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Lookup and cast share one description, which appears in the error if the view is missing or
    // has the wrong type.
    target.ivCover = finder.castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
  }

  public void reset(T target)
  {
    target.ivCover = null;
  }
}
