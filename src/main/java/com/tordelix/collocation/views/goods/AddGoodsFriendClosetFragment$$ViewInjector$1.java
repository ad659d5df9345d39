/*
 * Item click listener that forwards the tapped grid position to the fragment's openGoodsPopup,
 * which checks the position against the adapter range.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

class AddGoodsFriendClosetFragment$$ViewInjector$1
  implements AdapterView.OnItemClickListener
{
  final AddGoodsFriendClosetFragment$$ViewInjector injector;
  final AddGoodsFriendClosetFragment target;

  AddGoodsFriendClosetFragment$$ViewInjector$1(AddGoodsFriendClosetFragment$$ViewInjector injector, AddGoodsFriendClosetFragment target)
  {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Only position is passed on; parent, view and id are not read.
    this.target.openGoodsPopup(position);
  }
}
