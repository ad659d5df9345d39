/*
 * Click handler for the goods detail collect icon, bound by the injector; ButterKnife's debouncing
 * base filters out repeated taps before doClick calls onCollectClicked.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GoodsDetailActivity$$ViewInjector$1 extends DebouncingOnClickListener
{
  final  GoodsDetailActivity$$ViewInjector injector;
  final  GoodsDetailActivity target;

  GoodsDetailActivity$$ViewInjector$1(GoodsDetailActivity$$ViewInjector injector, GoodsDetailActivity target)
  {
    this.injector = injector;
    this.target = target;
  }

  public void doClick(View view)
  {
    this.target.onCollectClicked();
  }
}
