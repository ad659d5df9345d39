/*
 * Binds the three views of a collection card row into a CollectionCardAdapter.ViewHolder: inject
 * finds vContent, ivCover and vInCloset in the inflated row and stores them in the holder, and
 * reset clears the same fields.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class CollectionCardAdapter$ViewHolder$$ViewInjector<T extends CollectionCardAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    // Only ivCover is cast, to the holder's ImageView field type; the other two stay plain views.
    target.cover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.vInCloset, "field 'vInCloset'");
    target.inCloset = view;
  }

  @Override public void reset(T target) {
    target.content = null;
    target.cover = null;
    target.inCloset = null;
  }
}
