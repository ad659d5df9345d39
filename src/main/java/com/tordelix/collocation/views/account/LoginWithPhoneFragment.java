/*
 * Shows the SMS login page, built the same way as LoginFragment: the prompt and an optional phone
 * come from the arguments, and LoginFragment.showPrompt fills the prompt. The code button asks the
 * presenter to send a code, and onRegisterResult then starts or stops the resend countdown on the
 * VerifyCodeButton. The submit button asks the presenter to log in. A success calls
 * finishWithIntent on the host, which must be a LoginActivity.
 */
package com.tordelix.collocation.views.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpFragment;
import com.tordelix.collocation.widget.VerifyCodeButton;

/**
 * The SMS login page of LoginActivity: phone and the code sent to it. A successful login hands
 * over to LoginActivity.finishWithIntent.
 */
public class LoginWithPhoneFragment extends MvpFragment<LoginWithPhonePresenter.LoginWithPhoneView, LoginWithPhonePresenter>
        implements LoginWithPhonePresenter.LoginWithPhoneView {

    @InjectView(R.id.tv_prompt)
    TextView tvPrompt;
    @InjectView(R.id.edt_phone)
    EditText edtPhone;
    @InjectView(R.id.edt_verify_code)
    EditText edtVerifyCode;
    @InjectView(R.id.btn_verify_code)
    VerifyCodeButton btnVerifyCode;

    public static LoginWithPhoneFragment newInstance(String prompt) {
        LoginWithPhoneFragment fragment = new LoginWithPhoneFragment();
        Bundle args = new Bundle();
        args.putString("extra.prompt", prompt);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoginWithPhoneFragment newInstanceWithPhone(String prompt, String phone) {
        LoginWithPhoneFragment fragment = newInstance(prompt);
        fragment.getArguments().putString("extra.phone", phone);
        return fragment;
    }

    @Override
    protected LoginWithPhonePresenter createPresenter() {
        return new LoginWithPhonePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login_with_phone, container, false);
        ButterKnife.inject(this, view);
        LoginFragment.showPrompt(tvPrompt, getArguments());
        // Without extra.phone, getString gives null and the field starts with no preset number.
        edtPhone.setText(getArguments().getString("extra.phone"));
        return view;
    }

    @OnClick(R.id.btn_verify_code)
    void onVerifyCodeClicked() {
        // Unlike LoginFragment, the phone is not checked here before the presenter runs.
        presenter.sendVerifyCode();
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClicked() {
        // The login goes through submitRegister, and the inputs are exposed through getPhone and
        // getVerifyCode.
        presenter.submitRegister();
    }

    /**
     * A sent code starts the resend countdown; a failed send leaves the button ready.
     */
    @Override
    public void onRegisterResult(boolean isSuccess) {
        setTimerRunning(btnVerifyCode, isSuccess);
    }

    /**
     * Static so that RegisterFragment can drive its own code button the same way: true starts the
     * countdown and false stops it.
     */
    static void setTimerRunning(VerifyCodeButton button, boolean running) {
        if (running) {
            button.startTimer();
        } else {
            button.stopTimer();
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public String getPhone() {
        // Both the phone and the code are trimmed, so surrounding spaces do not reach the
        // presenter.
        return edtPhone.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return edtVerifyCode.getText().toString().trim();
    }

    @Override
    public void onRegisterSuccess() {
        ((LoginActivity) getActivity()).finishWithIntent();
    }
}
