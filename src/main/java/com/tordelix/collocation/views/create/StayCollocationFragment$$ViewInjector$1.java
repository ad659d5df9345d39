/*
 * Handles clicks on the create button with the butterknife debouncing base class; each click that
 * reaches doClick calls createCollocation on the fragment it was built with.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class StayCollocationFragment$$ViewInjector$1
  extends DebouncingOnClickListener
{
  final StayCollocationFragment$$ViewInjector injector;
  final StayCollocationFragment target;

  StayCollocationFragment$$ViewInjector$1(StayCollocationFragment$$ViewInjector injector, StayCollocationFragment target)
  {
    this.injector = injector;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.createCollocation();
  }
}
