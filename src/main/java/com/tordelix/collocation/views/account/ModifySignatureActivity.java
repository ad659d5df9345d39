/*
 * Screen for editing the current user's signature. It shares the generic modify-content layout and
 * replaces the text box hint. onCreate loads the signature only on a fresh start. The right
 * title-bar button rejects empty text and otherwise asks the presenter to send it. On success the
 * presenter calls showSuccessDialog, whose OK button returns RESULT_OK and closes the screen. The
 * dialog cannot be dismissed any other way.
 */
package com.tordelix.collocation.views.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.CustomDialog;

public class ModifySignatureActivity extends MvpActivity<ModifySignaturePresenter.ModifySignatureView, ModifySignaturePresenter> implements ModifySignaturePresenter.ModifySignatureView {

    /**
     * Null until ButterKnife.inject runs in onCreate, so every method that reads it depends on
     * onCreate having finished.
     */
    EditText edtContent;

    @Override
    public void showToast(String text) {
        super.showToast(text, Toast.LENGTH_SHORT);
    }

    protected ModifySignaturePresenter createPresenter() {
        return new ModifySignaturePresenter();
    }

    @Override
    public String getContent() {
        return edtContent.getText().toString();
    }

    @Override
    public void showSuccessDialog() {
        // Back key and outside taps are disabled, so the result is delivered only through the OK
        // button.
        new CustomDialog.Builder(this)
                .setMessage(R.string.profile_nickname_update_success)
                .setCancelable2(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                })
                .show();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_content);
        setLeftButton(R.drawable.icon_check, R.drawable.icon_back);
        getTitleBar().setRightButton(getString(R.string.profile_nickname), R.drawable.icon_back);
        // Must follow setContentView, because the injector finds edt_content in the view that was
        // just set.
        ButterKnife.inject(this);
        edtContent.setHint(R.string.hint_modify_signature);

        // On recreation the stored signature is not reloaded, so the text the EditText restored
        // from saved state, including unsaved edits, is kept.
        if (savedInstanceState == null) {
            final User user = TordeLixApplication.getInstance().getCurrentUser();
            if (user != null) {
                edtContent.setText(user.getSignature());
            }
        }

        // Moves the cursor to the end of whatever text is present; with empty text it is 0.
        edtContent.setSelection(edtContent.getText().length());

    }

    @Override
    protected void onRightButtonClicked() {
        String content = getContent();
        // Only null or zero-length text is rejected here; whitespace-only text is sent as is.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.profile_signature_empty));
            return;
        } else {
            // The presenter reads the text itself through getContent instead of receiving content.
            presenter.updateSignature();
        }
    }

}
