package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.widget.LoadListViewProxy;

class PendingMsgFragment$2 implements LoadListViewProxy.OnLoadListener {
    final PendingMsgFragment fragment;

    PendingMsgFragment$2(PendingMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        ((PendingMsgPresenter) this.fragment.presenter).clearReloading();
    }
}
