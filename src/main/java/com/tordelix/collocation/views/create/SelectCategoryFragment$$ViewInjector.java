/*
 * Wires the four category tab radios of a SelectCategoryFragment. Each checked-state change is
 * passed as a boolean to the matching show method. The brand and price radios are also stored in
 * the fragment's fields so it can attach touch listeners and check them later. The change listener
 * fires for the tab being left as well, with false, so the show methods must ignore false. reset
 * clears only the two stored fields.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class SelectCategoryFragment$$ViewInjector<T extends SelectCategoryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_brand, "field 'rbBrand' and method 'onBrandCheckedChange'");
    // The same view both fills the field, cast by castView to its RadioButton type, and receives
    // the checked-change listener.
    target.brandRadio = finder.castView(view, R.id.rb_brand, "field 'rbBrand'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.showBrandCategories(
            p1
          );
        }
      });
    view = finder.findRequiredView(source, R.id.rb_price, "field 'rbPrice' and method 'onPriceCheckedChanged'");
    target.priceRadio = finder.castView(view, R.id.rb_price, "field 'rbPrice'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.showPriceCategories(
            p1
          );
        }
      });
    // The all and collection radios get listeners but no fields; the fragment looks rb_all up
    // itself when it checks it at start.
    view = finder.findRequiredView(source, R.id.rb_all, "method 'onAllCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.showAllCategories(
            p1
          );
        }
      });
    view = finder.findRequiredView(source, R.id.rb_collection, "method 'onCollectionCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.showCollectionCategories(
            p1
          );
        }
      });
  }
  /**
   * Drops the two radio references when the binding is reset. The listeners set above stay on the
   * views.
   */
  @Override public void reset(T target) {
    target.brandRadio = null;
    target.priceRadio = null;
  }
}
