/*
 * Acts as the view of FindPasswordPresenter. The two buttons forward to sendVerifyCode and
 * resetPassword, and the presenter pulls the phone, code and new password through the getters. It
 * reports back through showError, setVerifyCodeSent and showResetSuccess, and the code button's
 * timer state is delegated to LoginWithPhoneFragment.setTimerRunning.
 */
package com.tordelix.collocation.views.account;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.widget.VerifyCodeButton;

/**
 * Resets a forgotten password with an SMS code; opened from the login page's "forget password"
 * title button. Closes after a successful reset.
 */
public class FindPasswordActivity extends MvpActivity<FindPasswordPresenter.FindPasswordView, FindPasswordPresenter>
        implements FindPasswordPresenter.FindPasswordView {

    @InjectView(R.id.edt_phone)
    EditText edtPhone;
    @InjectView(R.id.edt_verify_code)
    EditText edtVerifyCode;
    @InjectView(R.id.btn_verify_code)
    VerifyCodeButton btnVerifyCode;
    @InjectView(R.id.edt_new_password)
    EditText edtNewPassword;

    @Override
    protected FindPasswordPresenter createPresenter() {
        return new FindPasswordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setTitle(R.string.action_forget_password);
        setLeftButton(R.drawable.x_return, R.drawable.btn_text_color);
        // Injection must follow setContentView, because the injected views come from that layout.
        ButterKnife.inject(this);
    }

    @Override
    protected void goBack() {
        // Goes through onBackPressed, so the title button behaves like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.btn_verify_code)
    void onVerifyCodeClicked() {
        presenter.sendVerifyCode();
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClicked() {
        presenter.resetPassword();
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public String getPhone() {
        // Phone and code are trimmed, but the password is returned as typed, so surrounding spaces
        // stay part of it.
        return edtPhone.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return edtVerifyCode.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return edtNewPassword.getText().toString();
    }

    @Override
    public void setVerifyCodeSent(boolean sent) {
        // Reuses the phone-login page's countdown helper, so both code buttons act alike.
        LoginWithPhoneFragment.setTimerRunning(btnVerifyCode, sent);
    }

    @Override
    public void showResetSuccess() {
        showToast(getString(R.string.reset_password_success));
        finish();
    }
}
