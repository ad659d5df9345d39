/*
 * Binds the cover image and badge label of an owned goods row into MyGoodsAdapter.ViewHolder,
 * casting each to its field type; reset clears both fields.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class MyGoodsAdapter$ViewHolder$$ViewInjector<T extends MyGoodsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    target.cover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    // tvBadge must exist in the row layout alongside ivCover, or the lookup fails naming the
    // field.
    view = finder.findRequiredView(source, R.id.tvBadge, "field 'tvBadge'");
    target.badge = finder.castView(view, R.id.tvBadge, "field 'tvBadge'");
  }

  @Override public void reset(T target) {
    target.cover = null;
    target.badge = null;
  }
}
