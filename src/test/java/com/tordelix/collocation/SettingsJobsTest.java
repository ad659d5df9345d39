/*
 * Drives the settings, about and in-app web page screens end to end under Robolectric, against the
 * backend store reached through server.store(), whose every read or write here is synchronized on
 * the store object. Each test signs in or seeds the store, clicks rows, and checks which activity
 * the click started. assertOpens is the shared click-and-check step. webView digs the WebView out
 * of the WebViewWithErrorView container, so the tests can reach its shadow and its WebViewClient.
 * In j69 the order matters: logout comes before settings is reopened, and the developer flag is
 * cleared last, so each later check sees the state the earlier steps left.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.net.MD5;
import com.tordelix.collocation.ui.WebViewWithErrorView;
import com.tordelix.collocation.views.GuideActivity;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.WebViewActivity;
import com.tordelix.collocation.views.account.AccountAcitivty;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.account.UserLabelActivity;
import com.tordelix.collocation.views.developer.DeveloperSettingsActivity;
import com.tordelix.collocation.views.other.AboutActivity;
import com.tordelix.collocation.views.other.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** Issue 19: settings (J69), about (J70) and the in-app web page (J71). */
public class SettingsJobsTest extends AppTest {

    /**
     * The terms page address: the about screen's agreement row must load it, and the web page
     * tests open it. Each test compares it with the last URL the shadow WebView recorded.
     */
    private static final String TERMS = "http://terms.example/use_of_terms";

    /**
     * Walks the settings menu reached from the Me tab: each row's target screen, then the rate
     * intent, then logout and its effects, and finally the developer row with its stored flag
     * turned off.
     */
    @Test
    public void j69_settingsMenuFromMyPage() {
        signIn("13800000069", "secret69");
        // Main is opened on the PERSONAL tab; there the title bar's left image is what leads to
        // SettingsActivity.
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.PERSONAL, false));
        click(main.findViewById(R.id.titlebar_left_image));
        SettingsActivity settings = follow();

        // developer mode is on (as AppTest set it), so the developer row shows
        View developer = settings.findViewById(R.id.vDeveloper);
        assertEquals(View.VISIBLE, developer.getVisibility());
        assertOpens(developer, DeveloperSettingsActivity.class);
        assertOpens(settings.findViewById(R.id.vUserLabel), UserLabelActivity.class);
        // signed in: the login gate lets account and user info through
        assertOpens(settings.findViewById(R.id.vAccount), AccountAcitivty.class);
        assertOpens(settings.findViewById(R.id.vUserInfo), UserInfoActivity.class);
        assertOpens(settings.findViewById(R.id.vAbout), AboutActivity.class);
        // The rate row leaves the app with an ACTION_VIEW intent whose data is a market details
        // link built from this package's name, so the expected string follows the application id.
        click(settings.findViewById(R.id.vRate));
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        // log out, confirmed in the dialog: cookies gone, the user forgotten, the guide shown
        View logout = settings.findViewById(R.id.btnLogout);
        // The logout button is VISIBLE only while signed in; after logout a fresh settings screen
        // shows it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        // Clicking logout only raises a confirmation dialog; nothing is cleared until the dialog's
        // OK button is clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        assertFalse(LoginUtils.isLoggedIn());
        assertNull(app.getCurrentUser());
        // After logout the guide is started, and under extra.guide_next_intent it carries the
        // Intent for MainActivity that it opens next.
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), ((Intent) guide.getParcelableExtra("extra.guide_next_intent"))
                .getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // the session cookie is gone: the gate now asks for a login
        SettingsActivity again = open(SettingsActivity.class);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnLogout).getVisibility());
        // With no session the account row is routed to LoginActivity instead of AccountAcitivty.
        assertOpens(again.findViewById(R.id.vAccount), LoginActivity.class);

        // without the stored developer flag the row stays hidden
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("developer", false).commit();
        // The flag is committed before this new SettingsActivity is opened, so the new screen sees
        // it: GONE here, against VISIBLE at the start of the test.
        assertEquals(View.GONE, open(SettingsActivity.class).findViewById(R.id.vDeveloper).getVisibility());
    }

    /**
     * Opens About from settings, checks the version text, fills both image caches and clears them,
     * then follows the agreement row into the web page.
     */
    @Test
    public void j70_aboutShowsVersionClearsCacheAndOpensTerms() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings.findViewById(R.id.vAbout));
        AboutActivity about = follow();
        // The expected version name is read from the package manager rather than written out.
        // contains() lets the screen put a label around it.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.tvVersion)).getText().toString().contains(versionName));

        // Seeds the Universal Image Loader disk cache with a three-byte file and its memory cache
        // with a 4x4 bitmap, both under one key, so the clear can be checked on both caches.
        ImageLoader loader = ImageLoader.getInstance();
        File cached = new File(loader.getDiskCache().getDirectory(), "cached-image");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        loader.getMemoryCache().put("cached-image", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The test waits for a toast before it checks anything, because the clear may finish after
        // the click returns.
        click(about.findViewById(R.id.vClearCache));
        waitFor("the caches cleared", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(cached.exists());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        // Whatever dialog was shown last during the clear must no longer be showing once the toast
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(about.findViewById(R.id.vAgreement));
        WebViewActivity terms = follow();
        assertEquals(TERMS, shadowOf(webView(terms)).getLastLoadedUrl());
    }

    @Test
    public void j71_webPageLoginRoundTripsAndDeepLinks() {
        WebViewActivity page = open(WebViewActivity.createIntent(app, "", "Terms", TERMS));
        WebView webView = webView(page);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals("Terms", page.getTitle());
        // An ordinary http link returns false, so the WebView keeps loading it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://terms.example/other"));

        // dapei://login: log in through the login screen, then the page is loaded again
        assertTrue(client.shouldOverrideUrlLoading(webView, "dapei://login"));
        // The plain login link starts the login screen for a result with request code 200; the
        // /close and /required links below use 201 and 202.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(200, login.requestCode);
        // The server account is created only now, after the login screen was started. The store
        // holds the MD5 of the same password that is typed below.
        Store.User user;
        synchronized (server.store()) {
            user = server.store().createUser("13800000071", MD5.md5("secret71"));
        }
        // The recorded intent is opened as a real LoginActivity, so the actual login flow runs
        // against the server.
        LoginActivity loginActivity = open(login.intent);
        ((EditText) loginActivity.findViewById(R.id.edt_phone)).setText("13800000071");
        ((EditText) loginActivity.findViewById(R.id.edt_password)).setText("secret71");
        click(loginActivity.findViewById(R.id.btn_login));
        // A successful login sets RESULT_OK, and the store check after it shows a server session
        // for this user's uid.
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        assertTrue(LoginUtils.isLoggedIn());
        synchronized (server.store()) {
            assertTrue(server.store().sessions.containsValue(user.uid));
        }
        // The page is moved to about:blank first, so the next assertion proves that the result
        // reloaded TERMS rather than the old URL still standing.
        webView.loadUrl("about:blank");
        // receiveResult matches the result to the request through the recorded intent, here
        // request 200.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(TERMS, shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // dapei://login/close: after the login the page closes with RESULT_OK
        assertTrue(client.shouldOverrideUrlLoading(webView, "dapei://login/close"));
        login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(201, login.requestCode);
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        // For the /close link, a RESULT_OK finishes the page and passes RESULT_OK on to its own
        // caller.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // dapei://login/required: a cancelled login closes the page
        WebViewActivity required = open(WebViewActivity.createIntent(app, "", "Terms", TERMS));
        WebView requiredView = webView(required);
        assertTrue(shadowOf(requiredView).getWebViewClient().shouldOverrideUrlLoading(requiredView,
                "dapei://login/required"));
        login = shadowOf(required).getNextStartedActivityForResult();
        assertEquals(202, login.requestCode);
        // For /required, a RESULT_CANCELED on its own is enough to finish the page.
        shadowOf(required).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(required.isFinishing());

        // dapei:// links go to the deep links instead of a web page
        Intent card = WebViewActivity.createIntent(app, "", "Card", "dapei://community/card/7");
        // Given a dapei link, createIntent yields an Intent for MainActivity, not WebViewActivity,
        // with card id 7 in the tab arguments bundle.
        assertEquals(MainActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("7", card.getBundleExtra("extra.tab_arguments").getString("extra.card_id"));
        // An unknown dapei path gives null, so a caller has to check the result before starting
        // it.
        assertNull(WebViewActivity.createIntent(app, "", "Nothing", "dapei://nowhere"));
    }

    /**
     * Sends a host-lookup failure through the WebViewClient. It checks that the error view
     * appears, and that its retry button hides it again and reloads the page.
     */
    @Test
    public void j71_pageThatFailsToLoadShowsRetry() {
        WebViewActivity page = open(WebViewActivity.createIntent(app, "", "Terms", TERMS));
        WebView webView = webView(page);
        // The error view is taken as the second child of the WebView's parent, so this check
        // depends on the container's child order.
        View errorView = ((ViewGroup) webView.getParent()).getChildAt(1);
        assertEquals(View.GONE, errorView.getVisibility());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", TERMS);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        click(errorView.findViewById(R.id.retry_button));
        assertEquals(View.GONE, errorView.getVisibility());
        // The shadow counts reload() calls; exactly one is expected from the single retry click.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    /**
     * Clicks the row and checks the next started activity by class name. If nothing started, the
     * assertNotNull message names the expected screen, instead of a NullPointerException from
     * getComponent.
     */
    private void assertOpens(View row, Class<? extends Activity> screen) {
        click(row);
        Intent started = nextStarted();
        assertNotNull("nothing started for " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Finds the WebViewWithErrorView in the activity's view tree and returns the WebView it wraps;
     * the terms, login-link and error tests all use it.
     */
    private static WebView webView(Activity activity) {
        WebViewWithErrorView container = findView(activity.getWindow().getDecorView(), WebViewWithErrorView.class);
        return container.getWebview();
    }
}
