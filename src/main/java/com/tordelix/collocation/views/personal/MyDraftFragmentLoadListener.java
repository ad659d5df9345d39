/*
 * Forwards the load proxy's load-more request for the draft list to the fragment's presenter
 * through clearReloading.
 */
package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.views.freedom.OpenTemplateDraftPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

class MyDraftFragmentLoadListener implements LoadListViewProxy.OnLoadListener {
    final MyDraftFragment fragment;

    MyDraftFragmentLoadListener(MyDraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        this.fragment.presenter.clearReloading();
    }
}
