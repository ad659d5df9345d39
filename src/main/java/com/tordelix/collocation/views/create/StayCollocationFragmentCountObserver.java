/*
 * Keeps the tvCount label in step with the goods list. On each full-data change it reformats
 * R.string.str_01bd with the current mGoods size and maxCount. Only onChanged is handled, so range
 * notifications leave the label as it is.
 */
package com.tordelix.collocation.views.create;

import android.support.v7.widget.RecyclerView;
import com.tordelix.collocation.R;

class StayCollocationFragmentCountObserver
  extends RecyclerView.AdapterDataObserver
{
  final StayCollocationFragment fragment;

  StayCollocationFragmentCountObserver(StayCollocationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onChanged()
  {
    super.onChanged();
    this.fragment.tvCount.setText(this.fragment.getString(R.string.str_01bd, new Object[] { Integer.valueOf(this.fragment.mGoods.size()), Integer.valueOf(this.fragment.maxCount) }));
  }
}
