/*
 * Click handler for the goods detail wardrobe button, bound by the injector; ButterKnife's
 * debouncing base filters out repeated taps before doClick calls onWardrobeClicked.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GoodsDetailActivity$$ViewInjector$2 extends DebouncingOnClickListener
{
  final  GoodsDetailActivity$$ViewInjector injector;
  final  GoodsDetailActivity target;

  GoodsDetailActivity$$ViewInjector$2(GoodsDetailActivity$$ViewInjector injector, GoodsDetailActivity target)
  {
    this.injector = injector;
    this.target = target;
  }

  public void doClick(View view)
  {
    this.target.onWardrobeClicked();
  }
}
