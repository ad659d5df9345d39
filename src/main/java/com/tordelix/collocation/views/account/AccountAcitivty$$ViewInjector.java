/*
 * Binds the required v_password view in AccountAcitivty to a debounced click handler that calls
 * openModifyPassword; the quoted text is only the label used if the lookup fails.
 */
package com.tordelix.collocation.views.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class AccountAcitivty$$ViewInjector<T extends AccountAcitivty> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_password, "method 'onPasswordClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.openModifyPassword();
          }
        });
  }

  /**
   * No fields are bound, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
