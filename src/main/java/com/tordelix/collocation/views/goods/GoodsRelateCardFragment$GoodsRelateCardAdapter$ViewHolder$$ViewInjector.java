/*
 * Binds the three ViewHolder fields of a related-card grid cell to their views by id, failing if
 * one is absent, and clears them again on reset.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class GoodsRelateCardFragment$GoodsRelateCardAdapter$ViewHolder$$ViewInjector<T extends GoodsRelateCardFragment.GoodsRelateCardAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    // castView returns the found view as the field's type, here an ImageView.
    target.cover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.vInCloset, "field 'vInCloset'");
    target.inClosetBadge = view;
  }

  /**
   * Drops the view references so a detached holder does not keep the views.
   */
  @Override public void reset(T target) {
    target.contentView = null;
    target.cover = null;
    target.inClosetBadge = null;
  }
}
