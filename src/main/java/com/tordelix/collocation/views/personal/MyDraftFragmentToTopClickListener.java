/*
 * Click listener for the to-top button that asks MyDraftFragment to scroll to the first item.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;

class MyDraftFragmentToTopClickListener implements View.OnClickListener {
    final MyDraftFragment fragment;

    MyDraftFragmentToTopClickListener(MyDraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.scrollToTop(true);
    }
}
