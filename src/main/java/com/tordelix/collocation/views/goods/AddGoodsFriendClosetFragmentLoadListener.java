/*
 * Turns the list proxy's load-more request into a presenter call, keeping the fragment only to
 * reach its presenter when onLoad fires.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.collocation.widget.LoadListViewProxy;

class AddGoodsFriendClosetFragmentLoadListener
  implements LoadListViewProxy.OnLoadListener
{
  final AddGoodsFriendClosetFragment fragment;

  AddGoodsFriendClosetFragmentLoadListener(AddGoodsFriendClosetFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Each load-more trigger fetches the presenter's current page through clearReloading.
   */
  @Override
  public void onLoad()
  {
    this.fragment.presenter.clearReloading();
  }
}
