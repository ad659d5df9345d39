package com.tordelix.collocation.views.other;

import android.content.DialogInterface;

/**
 * Positive-button listener of the logout dialog. It calls logout whatever the value of which.
 */
class SettingsActivity$1 implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsActivity$1(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
