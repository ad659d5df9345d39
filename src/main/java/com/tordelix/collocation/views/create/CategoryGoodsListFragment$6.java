package com.tordelix.collocation.views.create;

/**
 * Replays scroll state 0, which is SCROLL_STATE_IDLE.
 */
class CategoryGoodsListFragment$6 implements Runnable {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragment$6(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.listViewProxy.onScrollStateChanged(this.fragment.goodsGridView, 0);
    }
}
