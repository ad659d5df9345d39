/*
 * Click handler for the dialog's OK button. It calls the builder's positive listener, if one is
 * set, with BUTTON_POSITIVE, and dismisses the dialog in every case. The listener is read at click
 * time, so the one set last is used.
 */
package com.tordelix.collocation.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class CustomDialogBuilderPositiveClickListener implements View.OnClickListener {
    final CustomDialog.Builder builder;
    final AlertDialog dialog;

    CustomDialogBuilderPositiveClickListener(CustomDialog.Builder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
