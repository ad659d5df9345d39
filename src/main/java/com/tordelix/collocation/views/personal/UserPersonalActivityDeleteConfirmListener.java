package com.tordelix.collocation.views.personal;

import android.content.DialogInterface;

/**
 * Confirm button of the delete dialog: it deletes the card at the position captured when the
 * dialog was opened, through the activity's presenter.
 */
class UserPersonalActivityDeleteConfirmListener implements DialogInterface.OnClickListener {
    final UserPersonalActivityCardClickListener outer;
    final int position;

    UserPersonalActivityDeleteConfirmListener(UserPersonalActivityCardClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.activity.presenter.deleteCardAt(this.position);
    }
}
