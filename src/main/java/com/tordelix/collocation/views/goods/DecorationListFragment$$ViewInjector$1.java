/*
 * Forwards item taps on the decoration grid to the fragment; the injector creates one per
 * injection, holding the fragment it was given.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

class DecorationListFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener
{
  final  DecorationListFragment$$ViewInjector injector;
  final  DecorationListFragment target;

  DecorationListFragment$$ViewInjector$1(DecorationListFragment$$ViewInjector injector, DecorationListFragment target)
  {
    this.injector = injector;
    this.target = target;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The view and row id are dropped, and the fragment checks the position against the adapter
    // itself.
    this.target.onDecorationItemClicked(position);
  }
}
