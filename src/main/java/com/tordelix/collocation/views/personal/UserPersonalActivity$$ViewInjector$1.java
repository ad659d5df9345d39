/*
 * Click listener for the following button on the personal page. Each click goes to
 * UserPersonalActivity.openFollowingList, and ButterKnife's DebouncingOnClickListener drops rapid
 * repeat clicks.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserPersonalActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final UserPersonalActivity$$ViewInjector injector;
    final UserPersonalActivity activity;

    UserPersonalActivity$$ViewInjector$1(UserPersonalActivity$$ViewInjector injector, UserPersonalActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.openFollowingList();
    }
}
