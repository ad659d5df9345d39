/*
 * Settings screen that opens other screens from its rows, links to the app store for rating, and
 * handles logout behind a confirm dialog. onCreate injects the views before it sets logoutButton's
 * visibility from the login state. onResume checks developer mode again each time the screen
 * resumes. Confirming logout calls logout, which removes web cookies, posts an AccountChangedEvent
 * with null, and starts GuideActivity. GuideActivity is handed a MainActivity intent to open next,
 * and this screen then finishes.
 */
package com.tordelix.collocation.views.other;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.GuideActivity;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.AccountAcitivty;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.account.UserLabelActivity;
import com.tordelix.collocation.views.developer.DeveloperSettingsActivity;
import com.tordelix.collocation.widget.CustomDialog;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

public class SettingsActivity extends BaseFragmentActivity {
    View developerView;

    Button logoutButton;

    void openUserLabel() {
        startActivity(new Intent(this, UserLabelActivity.class));
    }

    void openAccount() {
        // Account and user info are opened through LoginActivity.createRegisterIntent, which wraps
        // the target intent; the label, developer and about screens are started directly.
        startActivity(LoginActivity.createRegisterIntent(this, new Intent(this, AccountAcitivty.class)));
    }

    void openUserInfo() {
        startActivity(LoginActivity.createRegisterIntent(this, new Intent(this, UserInfoActivity.class)));
    }

    void openDeveloperSettings() {
        startActivity(new Intent(this, DeveloperSettingsActivity.class));
    }

    void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    void rateApp() {
        // The market scheme URI points at this app's own package name.
        String url = "market://details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SettingsActivity.this, R.string.str_0104, Toast.LENGTH_SHORT).show();
        }
    }

    void showLogoutConfirm() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.str_011b)
                .setPositiveButton(R.string.str_011c, new SettingsActivityLogoutClickListener(this))
                .setNegativeButton(R.string.str_011a, null)
                .create2().show();
    }

    final void logout() {
        // Drop the web session before telling listeners the account is gone
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        EventBus.getDefault().post(new AccountChangedEvent(null));

        // Hidden with INVISIBLE, so the button keeps its space in the layout.
        logoutButton.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(this, MainActivity.class);
        Intent guideIntent = new Intent(this, GuideActivity.class);
        // GuideActivity receives the MainActivity intent under the key "extra.guide_next_intent",
        // and that key has to match the one GuideActivity reads.
        guideIntent.putExtra("extra.guide_next_intent", intent);
        startActivity(guideIntent);
        // finish takes settings off the back stack, and overridePendingTransition(0, 0) right
        // after it turns off the transition animation.
        finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        ButterKnife.inject(this);

        // Needs the injection above, because before it logoutButton is null.
        logoutButton.setVisibility(LoginUtils.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GONE removes the row from the layout instead of leaving an empty gap, which INVISIBLE
        // would do.
        if (isDeveloperModeEnabled()) {
            developerView.setVisibility(View.VISIBLE);
        } else {
            developerView.setVisibility(View.GONE);
        }
    }

    private boolean isDeveloperModeEnabled() {
        return DeveloperSettingsActivity.isDeveloperMode(getApplicationContext(), false);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }


}
