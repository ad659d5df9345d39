/*
 * Binds NewReleaseActivity's views once its layout is set. It finds the title and message text
 * views by id and stores them in the activity's fields, then wires the update button to open the
 * release link.
 */
package com.tordelix.collocation.views.update;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class NewReleaseActivity$$ViewInjector<T extends NewReleaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvReleaseTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvReleaseTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvReleaseMsg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tvReleaseMsg, "field 'tvMsg'");
    // The button is looked up as required, so a layout without btnUpdate fails here. It gets only
    // a click listener and no field.
    view = finder.findRequiredView(source, R.id.btnUpdate, "method 'onUpdateClicked'");
    view.setOnClickListener(new NewReleaseActivity$$ViewInjector$1(this, target));
  }

  /**
   * Clears only the two text view fields; the button's listener stays attached.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvMsg = null;
  }
}
