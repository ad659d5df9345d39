/*
 * Grid item-click handler for TemplateListFragment; it passes only the clicked position to
 * onItemClicked and ignores the parent, view and id.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

class TemplateListFragment$$ViewInjector$1
  implements AdapterView.OnItemClickListener
{
  final TemplateListFragment$$ViewInjector injector;
  final TemplateListFragment fragment;

  TemplateListFragment$$ViewInjector$1(TemplateListFragment$$ViewInjector injector, TemplateListFragment fragment)
  {
    this.injector = injector;
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.fragment.onItemClicked(position);
  }
}
