/*
 * Forwards the load proxy's load-more trigger to the presenter's clearReloading, which requests
 * the presenter's current page.
 */
package com.tordelix.collocation.views.closet;

import com.tordelix.collocation.widget.LoadListViewProxy;

class ClosetGoodsActivityLoadListener implements LoadListViewProxy.OnLoadListener {
    final ClosetGoodsActivity activity;

    ClosetGoodsActivityLoadListener(ClosetGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        this.activity.presenter.clearReloading();
    }
}
