package com.tordelix.collocation.views.create;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the counter text in step with the list. It runs again after every notifyDataSetChanged on
 * the adapter.
 */
class StayCollocationFragment$1
  extends RecyclerView.AdapterDataObserver
{
  final StayCollocationFragment fragment;

  StayCollocationFragment$1(StayCollocationFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onChanged()
  {
    super.onChanged();
    this.fragment.tvCount.setText(this.fragment.getString(2131165629, new Object[] { Integer.valueOf(this.fragment.mGoods.size()), Integer.valueOf(this.fragment.maxCount) }));
  }
}
