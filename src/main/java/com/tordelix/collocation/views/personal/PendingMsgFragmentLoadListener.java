/*
 * Passes the load proxy's load-more request for the pending-message list to the fragment's
 * presenter through clearReloading.
 */
package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.widget.LoadListViewProxy;

class PendingMsgFragmentLoadListener implements LoadListViewProxy.OnLoadListener {
    final PendingMsgFragment fragment;

    PendingMsgFragmentLoadListener(PendingMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        this.fragment.presenter.clearReloading();
    }
}
