package com.tordelix.collocation.views.create;

import com.tordelix.collocation.widget.LoadListViewProxy;

/**
 * Runs when the load proxy asks for more. It only calls clearReloading on the presenter.
 */
class TemplateListFragment$1
  implements LoadListViewProxy.OnLoadListener
{
  final TemplateListFragment fragment;

  TemplateListFragment$1(TemplateListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onLoad()
  {
    ((TemplateListPresenter)this.fragment.presenter).clearReloading();
  }
}
