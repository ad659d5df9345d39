/*
 * Fills a row holder's coverImage and deleteImage from the row view by id, and reset clears both.
 * The ViewHolder constructor runs inject, so both fields are set before the adapter uses them.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class StayCollocationFragment$StayAdapter$ViewHolder$$ViewInjector<T extends StayCollocationFragment.StayAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.coverImage = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.ivDel, "field 'ivDel'");
    target.deleteImage = finder.castView(view, R.id.ivDel, "field 'ivDel'");
  }
  
  @Override
  public void reset(T target)
  {
    target.coverImage = null;
    target.deleteImage = null;
  }
}
