/*
 * Click handler for the dialog's cancel button. It calls the builder's negative listener, if one
 * is set, with BUTTON_NEGATIVE, and dismisses the dialog in every case. The listener is read at
 * click time, so the one set last is used.
 */
package com.tordelix.collocation.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class CustomDialogBuilderNegativeClickListener implements View.OnClickListener {
    final CustomDialog.Builder builder;
    final AlertDialog dialog;

    CustomDialogBuilderNegativeClickListener(CustomDialog.Builder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
