/*
 * Click listener, built on ButterKnife's debouncing base, that passes each click it accepts to the
 * activity's openJumpUrl, which opens the release's jump link.
 */
package com.tordelix.collocation.views.update;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NewReleaseActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final NewReleaseActivity$$ViewInjector injector;
  final NewReleaseActivity activity;

  NewReleaseActivity$$ViewInjector$1(NewReleaseActivity$$ViewInjector injector, NewReleaseActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  @Override public void doClick(
    View view
  ) {
    activity.openJumpUrl();
  }
}
