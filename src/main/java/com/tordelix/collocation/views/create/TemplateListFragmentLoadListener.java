/*
 * Forwards the load proxy's load trigger to the fragment's presenter, calling clearReloading each
 * time it fires.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.collocation.widget.LoadListViewProxy;

class TemplateListFragmentLoadListener
  implements LoadListViewProxy.OnLoadListener
{
  final TemplateListFragment fragment;

  TemplateListFragmentLoadListener(TemplateListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onLoad()
  {
    this.fragment.presenter.clearReloading();
  }
}
