/*
 * Handles taps on a row's delete icon. It reads the position that onBindViewHolder tagged on the
 * view, removes that entry from mGoods by index, and redraws the list. The redraw also refreshes
 * the count label.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import com.tordelix.collocation.R;

class StayCollocationFragmentDeleteClickListener
  implements View.OnClickListener
{
  final StayCollocationFragment fragment;

  StayCollocationFragmentDeleteClickListener(StayCollocationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    int position = ((Integer)view.getTag()).intValue();
    switch(view.getId())
    {
    case R.id.ivDel:
      this.fragment.mGoods.remove(position);
      this.fragment.adapter.notifyDataSetChanged();
      break;
    }
  }
}
