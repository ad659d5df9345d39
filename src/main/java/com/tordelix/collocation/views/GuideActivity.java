package com.tordelix.collocation.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.account.LoginActivity;

/**
 * The intro before the home screen while nobody is logged in: log in, register or skip. The intent
 * in extra.guide_next_intent is started afterwards, after a login by LoginActivity itself.
 */
public class GuideActivity extends BaseFragmentActivity {

    /**
     * Logged out, until the intro has been skipped once.
     */
    public static boolean isLoginRequired(Context context) {
        return !LoginUtils.isLoggedIn() && !ConfigHelp.getInstance(context).getBoolean("config.guide_leaded", false);
    }

    private Intent getNextIntent() {
        return getIntent().getParcelableExtra("extra.guide_next_intent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_intro);
        getTitleBar().setVisibility(View.GONE);
        ButterKnife.inject(this);
    }

    @OnClick(R.id.guide_login)
    void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("extra.login_to_intent", getNextIntent());
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.guide_register)
    void openRegister() {
        startActivityForResult(LoginActivity.createRegisterIntent(this, getNextIntent()), 100);
    }

    @OnClick(R.id.guide_skip)
    void skip() {
        ConfigHelp.getInstance(this).putBoolean("config.guide_leaded", true);
        startActivity(getNextIntent());
        finish();
    }

    /**
     * After a login LoginActivity has started the next intent already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
