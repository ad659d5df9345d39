/*
 * Runnable that reports an idle scroll state for the pending-message list to its load proxy, as if
 * scrolling had just stopped.
 */
package com.tordelix.collocation.views.personal;

class PendingMsgFragmentIdleScrollTask implements Runnable {
    final PendingMsgFragment fragment;

    PendingMsgFragmentIdleScrollTask(PendingMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 0 is SCROLL_STATE_IDLE.
        this.fragment.loadProxy.onScrollStateChanged(this.fragment.listView, 0);
    }
}
