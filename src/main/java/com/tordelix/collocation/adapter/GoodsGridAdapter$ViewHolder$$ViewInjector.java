/*
 * Binds the single ivCover image of a goods grid row into GoodsGridAdapter.ViewHolder.cover; reset
 * sets it back to null.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class GoodsGridAdapter$ViewHolder$$ViewInjector<T extends GoodsGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.cover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
  }

  @Override public void reset(T target) {
    target.cover = null;
  }
}
