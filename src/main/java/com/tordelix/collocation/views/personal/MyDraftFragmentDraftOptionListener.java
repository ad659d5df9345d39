/*
 * Handles a choice in a draft's option dialog: picking the first option deletes the draft whose
 * adapter item id sits at the position captured when the listener was built.
 */
package com.tordelix.collocation.views.personal;

import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.views.freedom.OpenTemplateDraftPresenter;

class MyDraftFragmentDraftOptionListener implements OptionDialog.OnItemClickListener {
    final MyDraftFragment fragment;
    final int position;

    MyDraftFragmentDraftOptionListener(MyDraftFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemSelected(int which) {
        // Only option 0 acts. The adapter's long item id is narrowed to int for deleteDraft.
        if (which == 0) {
            // getItemId is read when the option is chosen, not when the dialog opened.
            this.fragment.presenter.deleteDraft((int) this.fragment.gridView.getAdapter().getItemId(this.position));
        }
    }
}
