/*
 * Gives fragments a lazily created progress dialog that is reused across showLoading calls and
 * dismissed in onDestroy. It also offers toast and error-dialog shortcuts that all go through the
 * host activity.
 */
package com.tordelix.collocation.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tordelix.collocation.widget.CustomDialog;

/**
 * Base fragment with the toast and progress dialog helpers of BaseFragmentActivity, and the error
 * dialog of the loading screens. A cancelled progress dialog reaches onCancel.
 */
public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {

    /**
     * Stays null until the first showLoading and is kept for the fragment's life, which is why
     * hideLoading and onDestroy check for null.
     */
    private ProgressDialog progressDialog;

    public Context getHostContext() {
        return getActivity();
    }

    public void showToast(String message, int duration) {
        Toast.makeText(getActivity(), message, duration).show();
    }

    public void showLoading(String message, boolean cancelable) {
        // Only the first call builds the dialog and registers this fragment as its cancel
        // listener; later calls just update the message and cancelability.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the fragment that owns
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Uses getActivity, so it needs the fragment to be attached; the OK button is given no
     * listener.
     */
    public void showErrorDialog(String title, String message) {
        new CustomDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Empty hook; subclasses override it to react when the user cancels a cancelable loading
     * dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
