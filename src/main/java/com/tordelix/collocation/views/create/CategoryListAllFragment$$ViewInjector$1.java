/*
 * Forwards a tap on a grid cell to the fragment's selectCategory. The injector installs it on
 * gv_categories when it binds the view.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

class CategoryListAllFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
  final CategoryListAllFragment$$ViewInjector injector;
  final CategoryListAllFragment fragment;

  CategoryListAllFragment$$ViewInjector$1(CategoryListAllFragment$$ViewInjector injector, CategoryListAllFragment fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the position is passed on, and selectCategory bounds-checks it.
    fragment.selectCategory(position);
  }
}
