/*
 * Runnable that reports an idle scroll state for the fragment's grid to its load proxy, as if
 * scrolling had just stopped.
 */
package com.tordelix.collocation.views.personal;

class MyDraftFragmentIdleScrollTask implements Runnable {
    final MyDraftFragment fragment;

    MyDraftFragmentIdleScrollTask(MyDraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 0 is SCROLL_STATE_IDLE.
        this.fragment.loadProxy.onScrollStateChanged(this.fragment.gridView, 0);
    }
}
