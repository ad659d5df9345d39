/*
 * Sits between the activity's list and its floating button: onScroll reduces the frequent scroll
 * callbacks to changes of the first visible item and passes those on, while scroll state changes
 * are dropped.
 */
package com.tordelix.collocation.views.personal;

import android.widget.AbsListView;

/**
 * Scroll events are forwarded to the floating button. Events whose first visible item equals
 * lastFirstVisibleItem are skipped.
 */
class UserPersonalActivityScrollListener implements AbsListView.OnScrollListener {
    final UserPersonalActivity activity;
    /**
     * Starting at 0 means the button hears nothing until the list first scrolls away from the top
     * item.
     */
    private int lastFirstVisibleItem = 0;

    UserPersonalActivityScrollListener(UserPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.lastFirstVisibleItem == firstVisibleItem)
            return;

        this.lastFirstVisibleItem = firstVisibleItem;
        this.activity.floatingButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
