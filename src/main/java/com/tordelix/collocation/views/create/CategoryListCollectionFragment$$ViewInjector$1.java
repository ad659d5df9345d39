/*
 * Forwards a tap on a grid cell to the collection fragment's selectCategory. The injector installs
 * it on gv_categories while binding.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

class CategoryListCollectionFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
  final CategoryListCollectionFragment$$ViewInjector injector;
  final CategoryListCollectionFragment fragment;

  CategoryListCollectionFragment$$ViewInjector$1(CategoryListCollectionFragment$$ViewInjector injector, CategoryListCollectionFragment fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the position is passed on, and selectCategory checks it against the adapter's count.
    fragment.selectCategory(position);
  }
}
