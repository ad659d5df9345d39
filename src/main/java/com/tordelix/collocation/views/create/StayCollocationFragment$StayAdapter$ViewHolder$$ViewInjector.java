package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * Binds the cover and delete images of one list item. findRequiredView throws if either id is
 * absent from the item layout.
 */
public class StayCollocationFragment$StayAdapter$ViewHolder$$ViewInjector<T extends StayCollocationFragment.StayAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, 2131624129, "field 'ivCover'");
    target.coverImage = ((ImageView)finder.castView(view, 2131624129, "field 'ivCover'"));
    view = (View)finder.findRequiredView(source, 2131624356, "field 'ivDel'");
    target.deleteImage = ((ImageView)finder.castView(view, 2131624356, "field 'ivDel'"));
  }
  
  @Override
  public void reset(T target)
  {
    // Nulls both images so the holder keeps no view references after a reset.
    target.coverImage = null;
    target.deleteImage = null;
  }
}
