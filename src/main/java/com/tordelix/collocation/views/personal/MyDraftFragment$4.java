package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.views.freedom.OpenTemplateDraftPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

class MyDraftFragment$4 implements LoadListViewProxy.OnLoadListener {
    final MyDraftFragment fragment;

    MyDraftFragment$4(MyDraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        ((OpenTemplateDraftPresenter) this.fragment.presenter).clearReloading();
    }
}
