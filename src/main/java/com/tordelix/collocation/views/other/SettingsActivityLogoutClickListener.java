/*
 * Dialog button listener, used as the logout confirm's positive button, that ignores dialog and
 * which and calls the activity's logout.
 */
package com.tordelix.collocation.views.other;

import android.content.DialogInterface;

class SettingsActivityLogoutClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsActivityLogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
