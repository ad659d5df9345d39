/*
 * Runnable that reports an idle scroll state to the load proxy and passes the goods grid as the
 * view being scrolled.
 */
package com.tordelix.collocation.views.create;

/**
 * Replays scroll state 0, which is SCROLL_STATE_IDLE.
 */
class CategoryGoodsListFragmentScrollIdleReplay implements Runnable {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentScrollIdleReplay(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.listViewProxy.onScrollStateChanged(this.fragment.goodsGridView, 0);
    }
}
