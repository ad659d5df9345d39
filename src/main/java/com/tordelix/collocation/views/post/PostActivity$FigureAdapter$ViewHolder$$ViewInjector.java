/*
 * Binds one FigureAdapter row: inject finds the image and name views inside the inflated item view
 * and stores them in the holder, and reset clears both, so the adapter can reuse the holder
 * through the view's tag.
 */
package com.tordelix.collocation.views.post;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class PostActivity$FigureAdapter$ViewHolder$$ViewInjector<T extends PostActivity.FigureAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
    target.image = finder.castView(view, R.id.ivImage, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.name = finder.castView(view, R.id.tvName, "field 'tvName'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.name = null;
  }
}
