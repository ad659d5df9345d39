/*
 * Binds CategoryListCollectionFragment's grid. inject looks up the required gv_categories view,
 * stores it in gridView and attaches a click listener that calls selectCategory; reset sets
 * gridView back to null.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class CategoryListCollectionFragment$$ViewInjector<T extends com.tordelix.collocation.views.create.CategoryListCollectionFragment> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so ButterKnife throws here when the layout has no gv_categories view.
    view = finder.findRequiredView(source, R.id.gv_categories, "field 'gvCategories' and method 'onCategoryItemClicked'");
    target.gridView = finder.castView(view, R.id.gv_categories, "field 'gvCategories'");
    ((AdapterView<?>) view).setOnItemClickListener(new CategoryListCollectionFragment$$ViewInjector$1(this, target));
  }

  @Override public void reset(T target) {
    target.gridView = null;
  }
}
