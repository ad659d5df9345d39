/*
 * Binds vContent, ivCover and vInCloset from an inflated draft row into a
 * DraftGridAdapter.ViewHolder, using the same ids as the collection card row; reset sets the three
 * fields back to null.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class DraftGridAdapter$ViewHolder$$ViewInjector<T extends DraftGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    target.content = view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    // The cover is cast to ImageView; content and inCloset are kept as plain views.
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
