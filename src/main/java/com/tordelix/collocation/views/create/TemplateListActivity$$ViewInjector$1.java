/*
 * Grid item-click handler for TemplateListActivity; it passes only the clicked position to
 * onItemClicked and ignores the parent, view and id.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

class TemplateListActivity$$ViewInjector$1
  implements AdapterView.OnItemClickListener
{
  final TemplateListActivity$$ViewInjector injector;
  final TemplateListActivity activity;

  TemplateListActivity$$ViewInjector$1(TemplateListActivity$$ViewInjector injector, TemplateListActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.onItemClicked(position);
  }
}
