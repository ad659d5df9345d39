/*
 * Turns a tap on a category row into a call to the host's AddGoodsCallback. The call carries the
 * user from the fragment arguments, the tapped category and the row's on-screen bounds.
 */
package com.tordelix.collocation.views.goods;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;

class AddGoodsClosetCategoryFragmentChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final AddGoodsClosetCategoryFragment fragment;

  AddGoodsClosetCategoryFragmentChildClickListener(AddGoodsClosetCategoryFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
  {
    int[] location = new int[2];
    // Gives the window coordinates of the row's top-left corner, so a 300x80 row at (0, 400)
    // becomes Rect(0, 400, 300, 480).
    view.getLocationInWindow(location);
    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    Bundle args = this.fragment.getArguments();
    User user = null;
    // user stays null when the fragment has no arguments.
    if (args != null)
      user = (User)args.getParcelable("extra.user");
    GoodsCategory category = this.fragment.adapter.getCategory(groupPosition, childPosition);
    this.fragment.callback.onUserCategorySelected(user, category, rect);
    // Returning false leaves the click unconsumed.
    return false;
  }
}
