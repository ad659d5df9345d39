package com.tordelix.collocation.views.personal;

import android.content.DialogInterface;

/**
 * Confirm button of the delete dialog. It deletes the card at the position captured when the
 * dialog opened.
 */
class UserPersonalActivity$5$1 implements DialogInterface.OnClickListener {
    final UserPersonalActivity$5 outer;
    final int position;

    UserPersonalActivity$5$1(UserPersonalActivity$5 outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((UserPersonalPresenter) this.outer.activity.presenter).deleteCardAt(this.position);
    }
}
