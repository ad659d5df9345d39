/*
 * Runs account flows through the app's real screens against the test backend from AppTest. It then
 * checks both the client (started screens, toasts, login state, current user) and the backend's
 * store. The helpers reach each flow from the launcher: guide, loginFromGuide and register start
 * from the guide screen, and settings from the main screen's personal tab. Every read of
 * server.store() holds the store's lock, and issuedCode takes SMS codes straight from the store.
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
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordelix.app.net.MD5;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.views.GuideActivity;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.AccountAcitivty;
import com.tordelix.collocation.views.account.FindPasswordActivity;
import com.tordelix.collocation.views.account.InterestLeadActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.ModifyPasswordActivity;
import com.tordelix.collocation.views.account.UserLabelActivity;
import com.tordelix.collocation.views.other.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Account jobs J5-J12: log in, SMS login, register, the login gate, reset, change, interest lead, log out. */
public class AccountJobsTest extends AppTest {

    /**
     * An eleven-digit phone the login form accepts; its seven-digit prefix is refused below.
     */
    private static final String PHONE = "13800000001";

    /**
     * Success means MainActivity starts, the login screen finishes with RESULT_OK, the cookie
     * login state is set and the backend holds a session for this user's uid.
     */
    @Test
    public void j5_logInWithPhoneAndPassword() {
        Store.User user = account(PHONE, "secret1");
        LoginActivity login = loginFromGuide();

        type(page(login), R.id.edt_phone, PHONE);
        type(page(login), R.id.edt_password, "secret1");
        click(page(login).findViewById(R.id.btn_login));

        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals(user.uid, app.getCurrentUser().getUid());
        synchronized (server.store()) {
            assertTrue(server.store().sessions.containsValue(user.uid));
        }
    }

    /**
     * Each bad input is caught on the client in turn: no phone, a seven-digit phone, then a
     * three-letter password. All are answered by toasts with no session made, as the empty session
     * map shows. Only the well-formed wrong password reaches the backend, whose message becomes
     * the toast text.
     */
    @Test
    public void j5_refusesMalformedInputAndWrongPassword() {
        account(PHONE, "secret1");
        LoginActivity login = loginFromGuide();
        View page = page(login);

        click(page.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.account_phone_invalid), ShadowToast.getTextOfLatestToast());
        type(page, R.id.edt_phone, "1380000");
        click(page.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.account_phone_invalid), ShadowToast.getTextOfLatestToast());
        type(page, R.id.edt_phone, PHONE);
        type(page, R.id.edt_password, "abc");
        click(page.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.account_password_invalid), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertTrue(server.store().sessions.isEmpty());
        }

        type(page, R.id.edt_password, "secret2");
        click(page.findViewById(R.id.btn_login));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
    }

    /**
     * The SMS login uses the code issued under the register source, and a successful login removes
     * that code from the store, so it cannot be used twice.
     */
    @Test
    public void j6_logInWithPhoneAndSmsCode() {
        Store.User user = account(PHONE, "secret1");
        LoginActivity login = loginFromGuide();
        click(page(login).findViewById(R.id.tv_login_with_phone));

        View page = page(login);
        type(page, R.id.edt_phone, PHONE);
        click(page.findViewById(R.id.btn_verify_code));
        type(page, R.id.edt_verify_code, issuedCode(PHONE, "register"));
        click(page.findViewById(R.id.btn_submit));

        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user.uid, app.getCurrentUser().getUid());
        synchronized (server.store()) {
            assertTrue(server.store().sessions.containsValue(user.uid));
            assertNull(server.store().codes.get(PHONE + "|register"));
        }
    }

    @Test
    public void j6_refusesAWrongCode() {
        LoginActivity login = loginFromGuide();
        click(page(login).findViewById(R.id.tv_login_with_phone));

        View page = page(login);
        type(page, R.id.edt_phone, PHONE);
        click(page.findViewById(R.id.btn_verify_code));
        // Appending a digit gives a code that cannot match the issued one.
        type(page, R.id.edt_verify_code, issuedCode(PHONE, "register") + "1");
        click(page.findViewById(R.id.btn_submit));

        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
        synchronized (server.store()) {
            // A refused code leaves no user behind for the phone.
            assertNull(server.store().userByPhone(PHONE));
        }
    }

    /**
     * Once the phone, code and password are accepted, the nickname step shows; the avatar and
     * nickname then finish registration and open MainActivity.
     */
    @Test
    public void j7_register() throws Exception {
        LoginActivity login = register("secret1");
        View page = page(login);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_step_nickname).getVisibility());

        // the album pick: the platform writes the cropped picture where the intent asks and answers OK
        click(page.findViewById(R.id.iv_avatar));
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // answerPick plays the platform's part: it writes a red 40 by 40 JPEG where the pick
        // intent asks and answers the request.
        answerPick(login, pick.intent, picture, Bitmap.CompressFormat.JPEG, false);
        // waitFor polls the store until the user has an avatar key whose blob is stored; settle
        // then lets the screen catch up.
        waitFor("avatar upload", () -> {
            synchronized (server.store()) {
                Store.User u = server.store().userByPhone(PHONE);
                return u.avatarKey != null && server.store().blobs.containsKey(u.avatarKey);
            }
        });
        settle();

        type(page, R.id.edt_nickname, "Ada");
        click(page.findViewById(R.id.btn_complete));

        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("Ada", app.getCurrentUser().getNickname());
        synchronized (server.store()) {
            Store.User u = server.store().userByPhone(PHONE);
            assertEquals("Ada", u.nickname);
            // The backend keeps the MD5 hex of the password, the same form account() stores.
            assertEquals(MD5.md5("secret1"), u.passwd);
        }
    }

    /**
     * Registering a taken phone is refused with the backend's message. The form stays on its phone
     * step, and the existing user and password hash are unchanged.
     */
    @Test
    public void j7_refusesAnAlreadyRegisteredPhone() {
        account(PHONE, "secret1");
        LoginActivity login = register("other12");
        View page = page(login);

        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_step_phone).getVisibility());
        synchronized (server.store()) {
            assertEquals(1, server.store().users.size());
            assertEquals(MD5.md5("secret1"), server.store().userByPhone(PHONE).passwd);
        }
    }

    /**
     * Opening the account screen while logged out goes through the login gate, which opens on
     * register. After logging in, the gate starts the screen first asked for, AccountAcitivty.
     */
    @Test
    public void j8_gateOpensTheTargetAfterLogin() {
        account(PHONE, "secret1");
        SettingsActivity settings = settings();
        click(settings.findViewById(R.id.vAccount));

        // the gate opens on the register page; its title button switches to log in
        LoginActivity login = follow();
        assertEquals("action.register", login.getIntent().getAction());
        click(login.getTitleBar().getRightTextButton());
        type(page(login), R.id.edt_phone, PHONE);
        type(page(login), R.id.edt_password, "secret1");
        click(page(login).findViewById(R.id.btn_login));

        assertStarted(AccountAcitivty.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void j8_notLoggedInAnswerOpensLoginAndTheScreenLoadsAfter() {
        account(PHONE, "secret1");
        SettingsActivity settings = settings();
        click(settings.findViewById(R.id.vUserLabel));
        UserLabelActivity labels = follow();

        // the server answers -1: the screen asks for a login for its result
        assertEquals(View.GONE, labels.findViewById(R.id.contentContainer).getVisibility());
        ShadowActivity.IntentForResult asked = shadowOf(labels).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = open(asked.intent);
        click(login.getTitleBar().getRightTextButton());
        type(page(login), R.id.edt_phone, PHONE);
        type(page(login), R.id.edt_password, "secret1");
        click(page(login).findViewById(R.id.btn_login));
        assertTrue(login.isFinishing());

        // The login's result code is handed back by hand, as the system would, and the screen then
        // shows its content.
        shadowOf(labels).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        settle();
        assertFalse(labels.isFinishing());
        assertEquals(View.VISIBLE, labels.findViewById(R.id.contentContainer).getVisibility());
    }

    /**
     * The login screen's left title button opens the reset screen, and the code is issued under
     * find_passwd.
     */
    @Test
    public void j9_resetAForgottenPassword() {
        Store.User user = account(PHONE, "secret1");
        LoginActivity login = loginFromGuide();
        click(login.getTitleBar().getLeftTextButton());
        FindPasswordActivity find = follow();

        type(find.getWindow().getDecorView(), R.id.edt_phone, PHONE);
        click(find.findViewById(R.id.btn_verify_code));
        type(find.getWindow().getDecorView(), R.id.edt_verify_code, issuedCode(PHONE, "find_passwd"));
        type(find.getWindow().getDecorView(), R.id.edt_new_password, "newpass1");
        click(find.findViewById(R.id.btn_submit));

        assertEquals(find.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        synchronized (server.store()) {
            // user is the store's own object, so its passwd shows the reset.
            assertEquals(MD5.md5("newpass1"), user.passwd);
        }
    }

    /**
     * signIn starts the test logged in. The settings and account screens lead to the change form,
     * whose right title image submits it.
     */
    @Test
    public void j10_changePassword() {
        Store.User user = signIn(PHONE, "secret1");
        SettingsActivity settings = settings();
        click(settings.findViewById(R.id.vAccount));
        AccountAcitivty account = follow();
        click(account.findViewById(R.id.v_password));
        ModifyPasswordActivity modify = follow();

        type(modify.getWindow().getDecorView(), R.id.edt_old_password, "secret1");
        type(modify.getWindow().getDecorView(), R.id.edt_new_password, "newpass1");
        type(modify.getWindow().getDecorView(), R.id.edt_confirm_password, "newpass1");
        click(modify.findViewById(R.id.titlebar_right_image));

        assertEquals(modify.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        synchronized (server.store()) {
            assertEquals(MD5.md5("newpass1"), user.passwd);
        }
    }

    @Test
    public void j11_interestLeadFollowsTheFirstLoginOnly() {
        // Clearing the flag makes this login count as the first, which the lead follows.
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", false);
        Store.User user = account(PHONE, "secret1");
        LoginActivity login = loginFromGuide();
        type(page(login), R.id.edt_phone, PHONE);
        type(page(login), R.id.edt_password, "secret1");
        click(page(login).findViewById(R.id.btn_login));
        InterestLeadActivity lead = follow();

        click(lead.findViewById(R.id.v_female));
        click(lead.findViewById(R.id.tv_recommend));
        click(lead.findViewById(R.id.cb_recommend_all));
        click(lead.findViewById(R.id.v_done));

        assertStarted(MainActivity.class);
        assertTrue(lead.isFinishing());
        synchronized (server.store()) {
            // Choosing female is stored as sex 0, and recommend-all as all.
            assertEquals("0", user.sex);
            assertEquals("all", user.recommend);
        }

        // a later login goes straight to its target
        LoginActivity again = open(new Intent(app, LoginActivity.class)
                .putExtra("extra.login_to_intent", MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true)));
        type(page(again), R.id.edt_phone, PHONE);
        type(page(again), R.id.edt_password, "secret1");
        click(page(again).findViewById(R.id.btn_login));
        assertStarted(MainActivity.class);
    }

    /**
     * Logging out asks for confirmation in a dialog. After OK, the cookie state and current user
     * are gone, settings finishes and the guide shows, whose skip still opens MainActivity.
     */
    @Test
    public void j12_logOut() {
        signIn(PHONE, "secret1");
        SettingsActivity settings = settings();
        View logout = settings.findViewById(R.id.btnLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        click(logout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));

        assertFalse(LoginUtils.isLoggedIn());
        assertNull(app.getCurrentUser());
        assertTrue(settings.isFinishing());
        GuideActivity guide = follow();
        click(guide.findViewById(R.id.guide_skip));
        assertStarted(MainActivity.class);
    }

    /** An account on the server only. */
    private Store.User account(String phone, String password) {
        synchronized (server.store()) {
            return server.store().createUser(phone, MD5.md5(password));
        }
    }

    /** From the program's start: the launcher, then the guide it opens for a logged-out user. */
    private GuideActivity guide() {
        // Starts from the launcher intent and advances the clock 2500 ms, after which the launcher
        // has started the guide for a logged-out user.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        advance(2500);
        return follow();
    }

    private LoginActivity loginFromGuide() {
        click(guide().findViewById(R.id.guide_login));
        return follow();
    }

    /** From the guide's register button: the phone, its issued code and the password, then "register". */
    private LoginActivity register(String password) {
        click(guide().findViewById(R.id.guide_register));
        LoginActivity login = follow();
        View page = page(login);
        type(page, R.id.edt_phone, PHONE);
        click(page.findViewById(R.id.btn_verify_code));
        type(page, R.id.edt_verify_code, issuedCode(PHONE, "register"));
        type(page, R.id.edt_password, password);
        click(page.findViewById(R.id.btn_register));
        return login;
    }

    /** Main's personal tab, its title's right button: Settings. */
    private SettingsActivity settings() {
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.PERSONAL, true));
        // Drains every intent Main started on its own, so the follow() below gets Settings and not
        // one of those.
        while (nextStarted() != null) {
            // what Main starts on its own (sync service) is not followed
        }
        click(main.findViewById(R.id.titlebar_right_image));
        return follow();
    }

    /** The page LoginActivity shows on top: the last fragment view in its container. */
    private static View page(LoginActivity login) {
        // Steps such as SMS login and the nickname step show on a later page, so tests call page
        // again after each switch rather than keep the old view.
        ViewGroup container = (ViewGroup) login.findViewById(R.id.tileLayout);
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Codes are keyed by phone and source joined with |; a missing code fails the test here rather
     * than as a later mismatch.
     */
    private String issuedCode(String phone, String source) {
        synchronized (server.store()) {
            String code = server.store().codes.get(phone + "|" + source);
            assertNotNull("no code issued", code);
            return code;
        }
    }

    /**
     * Consumes the next started intent, so calls must follow the order in which the screens were
     * started.
     */
    private void assertStarted(Class<? extends Activity> type) {
        Intent next = nextStarted();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }
}
