package com.tordelix.collocation.views.personal;

import android.view.View;

/**
 * Floating button handler. It returns the list to position 0, jumping closer first when far down.
 */
class UserPersonalActivityToTopClickListener implements View.OnClickListener {
    final UserPersonalActivity activity;

    UserPersonalActivityToTopClickListener(UserPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // jump close to the top first so the smooth scroll stays short
        if (this.activity.listView.getFirstVisiblePosition() > 7)
            this.activity.listView.setSelection(7);

        this.activity.listView.smoothScrollToPosition(0);
    }
}
