/*
 * Supplies and refreshes the pinned header for the closet category list. getHeaderView inflates
 * one section header, and updateHeader fills it with the title of the group at the top, reading
 * the fragment's adapter on each call.
 */
package com.tordelix.collocation.views.goods;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.tordelix.collocation.R;

class AddGoodsClosetCategoryFragmentHeaderUpdateListener
  implements PinnedHeaderExpandableListView.OnHeaderUpdateListener
{
  final AddGoodsClosetCategoryFragment fragment;

  AddGoodsClosetCategoryFragmentHeaderUpdateListener(AddGoodsClosetCategoryFragment fragment)
  {
    this.fragment = fragment;
  }

  // Creates the pinned header view
  @Override
  public View getHeaderView()
  {
    View headerView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.item_section_normal, null);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    return headerView;
  }

  // Shows the title of the given group in the pinned header
  @Override
  public void updateHeader(View headerView, int groupPosition)
  {
    // With no adapter yet, or a position outside the adapter's range, the header is hidden instead
    // of indexing past the groups.
    if ((this.fragment.adapter == null) || (groupPosition < 0) || (groupPosition >= this.fragment.adapter.getGroupCount()))
    {
      headerView.setVisibility(View.INVISIBLE);
      return;
    }
    String title = this.fragment.adapter.getGroupTitle(groupPosition);
    if (TextUtils.isEmpty(title))
    {
      // 4 is View.INVISIBLE, so this skips the visibility call when the header is already hidden.
      if (headerView.getVisibility() == 4)
        return;
      headerView.setVisibility(View.INVISIBLE);
      return;
    }
    // 0 is View.VISIBLE.
    if (headerView.getVisibility() != 0)
      headerView.setVisibility(View.VISIBLE);
    TextView titleView = (TextView)headerView.findViewById(R.id.section_title);
    // Text is set only when it differs, so scrolling within one group does not keep resetting the
    // same title.
    if (!titleView.getText().equals(title))
      titleView.setText(title);
  }
}
