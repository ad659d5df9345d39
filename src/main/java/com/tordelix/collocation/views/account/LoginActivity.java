/*
 * Hosts the register, login and phone-code login pages as fragments in one activity, switching the
 * title bar and page together. A register or phone page is added over the login page and tracked
 * in its field. A null field means the login page is current, and goBack, onRightButtonClicked and
 * onBackPressed choose their action from those fields. Callers build the launch intent with the
 * static factories, which can carry a target intent. When a fragment reports success it calls
 * finishWithIntent, which forwards to the interest lead or to that target.
 */
package com.tordelix.collocation.views.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.views.BaseFragmentActivity;

public class LoginActivity extends BaseFragmentActivity {

    /**
     * Returns toIntent itself when a user is already logged in, so callers can start the result
     * either way. Otherwise it wraps toIntent as an extra, and the register action makes onCreate
     * open the register page first.
     */
    public static Intent createRegisterIntent(Context context, Intent toIntent) {
        if (!LoginUtils.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("extra.login_to_intent", toIntent);
            intent.setAction("action.register");
            return intent;
        }
        return toIntent;
    }

    /**
     * Same as createRegisterIntent, but also passes prompt, which onCreate stores and hands to
     * every fragment it creates.
     */
    public static Intent createRegisterIntentWithPrompt(Context context, Intent toIntent, String prompt) {
        if (!LoginUtils.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("extra.login_to_intent", toIntent);
            intent.putExtra("extra.prompt", prompt);
            intent.setAction("action.register");
            return intent;
        }
        return toIntent;
    }

    /**
     * At most one of registerFragment and loginWithPhoneFragment is non-null while the page is
     * shown; that non-null field is the overlay on top of the login page.
     */
    private RegisterFragment registerFragment;
    private LoginFragment loginFragment;
    private LoginWithPhoneFragment loginWithPhoneFragment;
    private String prompt;

    /**
     * The left title button means "forget password" only on the login page; on the register or
     * phone page the same button is the return arrow.
     */
    @Override
    protected void goBack() {
        // On the login page the left title button is "forget password".
        if (registerFragment == null && loginWithPhoneFragment == null) {
            startActivity(new Intent(this, FindPasswordActivity.class));
        } else {
            onBackPressed();
        }
    }

    /**
     * The right button toggles between the two pages; the phone page hides it.
     */
    @Override
    protected void onRightButtonClicked() {
        if (registerFragment != null) {
            showLoginPage();
        } else {
            showRegisterPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Read before any page is built, because each fragment factory receives the prompt.
        prompt = getIntent().getStringExtra("extra.prompt");
        if ("action.register".equals(getIntent().getAction())) {
            showRegisterPage();
        } else {
            showLoginPage();
        }
    }

    /**
     * Adds the register fragment over whatever is in the container, so an existing login fragment
     * stays underneath and can reappear without being rebuilt.
     */
    public void showRegisterPage() {
        TitleView titleBar = getTitleBar();
        titleBar.setTitle(R.string.title_register);
        titleBar.setLeftText(null, 0);
        titleBar.setLeftImage(R.drawable.x_return, R.drawable.btn_text_color);
        titleBar.setRightButton(getString(R.string.title_login), R.drawable.btn_text_color);

        registerFragment = RegisterFragment.newInstance((prompt));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tileLayout, registerFragment).commit();
    }

    public void showLoginPage() {
        TitleView titleBar = getTitleBar();
        titleBar.setTitle(R.string.title_login);
        titleBar.setLeftText(getString(R.string.action_forget_password), R.drawable.btn_text_color);
        titleBar.setLeftImage(0, 0);
        titleBar.setRightButton(getString(R.string.title_register), R.drawable.btn_text_color);

        // Leaving the register page carries over the phone typed there. For example, a full or
        // partial number creates the login fragment prefilled with it. If a login fragment already
        // exists, removing the overlay is enough to reveal it.
        if (registerFragment != null) {
            String phone = registerFragment.getInputPhone();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(registerFragment);
            if (loginFragment == null) {
                if (LoginUtils.isPhoneNumber(phone) || LoginUtils.isPartialPhoneNumber(phone)) {
                    loginFragment = LoginFragment.newInstanceWithPhone(prompt, phone);
                } else {
                    loginFragment = LoginFragment.newInstance(prompt);
                }
                transaction.replace(R.id.tileLayout, loginFragment);
            }
            transaction.commit();
            // Cleared so that onRightButtonClicked and onBackPressed treat the login page as current.
            registerFragment = null;
        } else if (loginWithPhoneFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(loginWithPhoneFragment);
            // A login fragment left underneath is reused as it is; a new one is created only when
            // none exists yet.
            if (loginFragment == null) {
                loginFragment = LoginFragment.newInstance(prompt);
                transaction.replace(R.id.tileLayout, loginFragment);
            }
            transaction.commit();
            loginWithPhoneFragment = null;
        } else {
            // Neither overlay is present, which happens on the first call from onCreate, so the
            // container is simply replaced with a fresh login fragment.
            loginFragment = LoginFragment.newInstance(prompt);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tileLayout, loginFragment).commit();
        }
    }

    /**
     * Copies the phone typed on the login page, if it looks like a full or partial number, into
     * the new phone page, then adds that page over the login fragment.
     */
    public void showLoginWithPhonePage() {
        TitleView titleBar = getTitleBar();
        titleBar.setTitle(R.string.title_register_with_phone);
        titleBar.setLeftText(null, 0);
        titleBar.setLeftImage(R.drawable.x_return, R.drawable.btn_text_color);
        titleBar.setRightButton(null, 0);

        String phone = null;
        if (loginFragment != null) {
            phone = loginFragment.getPhone();
        }
        if (LoginUtils.isPhoneNumber(phone) || LoginUtils.isPartialPhoneNumber(phone)) {
            loginWithPhoneFragment = LoginWithPhoneFragment.newInstanceWithPhone(prompt, phone);
        } else {
            loginWithPhoneFragment = LoginWithPhoneFragment.newInstance(prompt);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tileLayout, loginWithPhoneFragment).commit();
    }

    public void finishWithIntent() {
        Intent intent = getIntent();
        Intent toIntent = null;
        if (intent.hasExtra("extra.login_to_intent")) {
            toIntent = intent.getParcelableExtra("extra.login_to_intent");
        }

        // After login the interest lead is shown when required, and toIntent is passed along under
        // a different extra key. Otherwise the target intent is started directly, if there is one.
        if (!InterestLeadActivity.shouldShowLead(getApplicationContext())) {
            if (toIntent != null) {
                startActivity(toIntent);
            }
        } else {
            Intent i = new Intent(this, InterestLeadActivity.class);
            if (toIntent != null) {
                i.putExtra("extra.to_intent", toIntent);
            }
            startActivity(i);
        }

        // The login activity always finishes here, reporting RESULT_OK to a caller that used
        // startActivityForResult.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The register fragment may consume the back press itself, in which case nothing else
        // happens.
        if (registerFragment != null && registerFragment.handleBackPressed()) {
            return;
        }

        String action = getIntent().getAction();
        // A register page reached from the login page returns to the login page. If the activity
        // was launched with the register action, back leaves the activity instead, because there
        // is no login page beneath it to return to.
        if (registerFragment != null && !"action.register".equals(action)) {
            showLoginPage();
        } else if (loginWithPhoneFragment != null) {
            showLoginPage();
        } else {
            super.onBackPressed();
        }
    }
}
