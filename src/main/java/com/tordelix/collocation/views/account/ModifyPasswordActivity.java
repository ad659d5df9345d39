package com.tordelix.collocation.views.account;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpActivity;

/**
 * Changes the password of the logged-in account: the current one and the new one twice. The
 * title bar's right button submits.
 */
public class ModifyPasswordActivity extends MvpActivity<ModifyPasswordPresenter.ModifyPasswordView, ModifyPasswordPresenter>
        implements ModifyPasswordPresenter.ModifyPasswordView {

    @InjectView(R.id.edt_old_password)
    EditText edtOldPassword;
    @InjectView(R.id.edt_new_password)
    EditText edtNewPassword;
    @InjectView(R.id.edt_confirm_password)
    EditText edtConfirmPassword;

    @Override
    protected ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitle(R.string.title_modify_password);
        setLeftButton(R.drawable.x_return, R.drawable.btn_text_color);
        setRightButton(R.drawable.icon_check, R.drawable.btn_text_color);
        ButterKnife.inject(this);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * The presenter sends the new password once, so the two entries must match before it runs.
     */
    @Override
    protected void onRightButtonClicked() {
        if (!getNewPassword().equals(getConfirmPassword())) {
            showToast(getString(R.string.password_confirm_mismatch));
        } else {
            presenter.updatePassword();
        }
    }

    @Override
    public String getOldPassword() {
        return edtOldPassword.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return edtNewPassword.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return edtConfirmPassword.getText().toString();
    }

    @Override
    public void onPasswordUpdated() {
        showToast(getString(R.string.modify_password_success));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * After a failed change the current password is selected for another try.
     */
    @Override
    public void setFormBusy() {
        edtOldPassword.requestFocus();
        edtOldPassword.selectAll();
    }
}
