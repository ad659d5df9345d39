package com.tordelix.collocation.mvp;

/**
 * Adds the load-more and no-more-data states that MvpLceLoadPresenter switches between after each
 * page.
 */
public interface MvpLceLoadView<M> extends MvpLceView<M> {

    void showLoadMoreButton();

    void showNoMoreData();
}
