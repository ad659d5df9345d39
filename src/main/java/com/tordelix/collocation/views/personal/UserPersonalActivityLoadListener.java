/*
 * Forwards each load request from LoadListViewProxy to the activity presenter's clearReloading.
 */
package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.widget.LoadListViewProxy;

class UserPersonalActivityLoadListener implements LoadListViewProxy.OnLoadListener {
    final UserPersonalActivity activity;

    UserPersonalActivityLoadListener(UserPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        this.activity.presenter.clearReloading();
    }
}
