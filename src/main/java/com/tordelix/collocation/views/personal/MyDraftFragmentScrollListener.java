/*
 * Passes scroll positions from the draft grid to the back-to-top button, filtering out the many
 * onScroll calls that report an unchanged first visible item.
 */
package com.tordelix.collocation.views.personal;

import android.widget.AbsListView;

class MyDraftFragmentScrollListener implements AbsListView.OnScrollListener {
    final MyDraftFragment fragment;
    /**
     * Starts at 0, so an onScroll call whose first visible item is 0 does not reach the button.
     */
    private int lastFirstVisible;

    MyDraftFragmentScrollListener(MyDraftFragment fragment) {
        this.fragment = fragment;
        this.lastFirstVisible = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button is notified only when firstVisibleItem differs from lastFirstVisible.
        if (this.lastFirstVisible != firstVisibleItem) {
            this.fragment.toTopButton.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
            this.lastFirstVisible = firstVisibleItem;
        }
    }

    /**
     * State changes are ignored, because only position changes drive the button.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
