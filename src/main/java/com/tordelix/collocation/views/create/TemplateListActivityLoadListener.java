/*
 * Forwards the load proxy's load trigger to the activity's presenter, calling clearReloading each
 * time it fires.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.collocation.widget.LoadListViewProxy;

class TemplateListActivityLoadListener
  implements LoadListViewProxy.OnLoadListener
{
  final TemplateListActivity activity;

  TemplateListActivityLoadListener(TemplateListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onLoad()
  {
    this.activity.presenter.clearReloading();
  }
}
