/*
 * Handles taps on closet category group headers for AddGoodsClosetCategoryFragment, which expands
 * all groups after each load.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.ExpandableListView;

class AddGoodsClosetCategoryFragmentGroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final AddGoodsClosetCategoryFragment fragment;

  AddGoodsClosetCategoryFragmentGroupClickListener(AddGoodsClosetCategoryFragment fragment)
  {
    this.fragment = fragment;
  }

  // Groups stay expanded; group clicks are consumed
  @Override
  public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
  {
    // Returning true stops ExpandableListView from toggling the group.
    return true;
  }
}
