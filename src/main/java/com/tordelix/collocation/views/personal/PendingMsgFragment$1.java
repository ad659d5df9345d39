package com.tordelix.collocation.views.personal;

class PendingMsgFragment$1 implements Runnable {
    final PendingMsgFragment fragment;

    PendingMsgFragment$1(PendingMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 0 is SCROLL_STATE_IDLE.
        this.fragment.loadProxy.onScrollStateChanged(this.fragment.listView, 0);
    }
}
