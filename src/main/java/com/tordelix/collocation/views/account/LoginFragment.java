/*
 * Shows the password login page: a prompt and an optional phone arrive in the fragment's arguments
 * and fill the form when the view is built. The login button checks the phone and then the
 * password with LoginUtils, and calls the presenter only when both pass. Results come back through
 * showError and onLoginSuccess. The SMS-login link and a successful login both call into the host
 * activity, which must be a LoginActivity or the cast fails.
 */
package com.tordelix.collocation.views.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpFragment;

/**
 * The login page of LoginActivity: phone and password. A successful login hands over to
 * LoginActivity.finishWithIntent.
 */
public class LoginFragment extends MvpFragment<LoginPresenter.LoginView, LoginPresenter>
        implements LoginPresenter.LoginView {

    @InjectView(R.id.tv_prompt)
    TextView tvPrompt;
    @InjectView(R.id.edt_phone)
    EditText edtPhone;
    @InjectView(R.id.edt_password)
    EditText edtPassword;

    /**
     * The prompt is kept in the arguments Bundle rather than in a field, so it is still there when
     * the fragment is recreated. onCreateView and showPrompt read it back under the same key.
     */
    public static LoginFragment newInstance(String prompt) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("extra.prompt", prompt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the phone to the Bundle that newInstance already set, so both keys travel together.
     */
    public static LoginFragment newInstanceWithPhone(String prompt, String phone) {
        LoginFragment fragment = newInstance(prompt);
        fragment.getArguments().putString("extra.phone", phone);
        return fragment;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login, container, false);
        ButterKnife.inject(this, view);
        showPrompt(tvPrompt, getArguments());
        // Without extra.phone, getString gives null and the field starts with no preset number.
        edtPhone.setText(getArguments().getString("extra.phone"));
        return view;
    }

    /**
     * Shows the prompt the page was created with (newInstance), if there is one.
     */
    static void showPrompt(TextView tvPrompt, Bundle args) {
        // Static so the other account pages can reuse it with their own views. A null or empty
        // prompt leaves tvPrompt's visibility as the layout set it.
        String prompt = args.getString("extra.prompt");
        if (!TextUtils.isEmpty(prompt)) {
            tvPrompt.setText(prompt);
            tvPrompt.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_login)
    void onLoginClicked() {
        // The phone is checked first, so a bad phone together with a bad password shows only the
        // phone message.
        if (!LoginUtils.isPhoneNumber(getPhone())) {
            showError(getString(R.string.account_phone_invalid));
        } else if (!LoginUtils.isValidPassword(getPassword())) {
            showError(getString(R.string.account_password_invalid));
        } else {
            presenter.submitLogin();
        }
    }

    @OnClick(R.id.tv_login_with_phone)
    void onLoginWithPhoneClicked() {
        ((LoginActivity) getActivity()).showLoginWithPhonePage();
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public String getPhone() {
        return edtPhone.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Unlike getPhone, there is no trim here, so leading or trailing spaces stay part of the
        // password.
        return edtPassword.getText().toString();
    }

    @Override
    public void onLoginSuccess() {
        ((LoginActivity) getActivity()).finishWithIntent();
    }
}
