/*
 * Reports scroll state 0, which is idle, to the load proxy for the grid; updateGoods posts it 100
 * ms after the grid's first fill.
 */
package com.tordelix.collocation.views.closet;

class ClosetGoodsActivityIdleScrollRunnable implements Runnable {
    final ClosetGoodsActivity activity;

    ClosetGoodsActivityIdleScrollRunnable(ClosetGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadProxy.onScrollStateChanged(this.activity.gridView, 0);
    }
}
