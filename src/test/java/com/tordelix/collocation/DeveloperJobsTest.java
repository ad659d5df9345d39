/*
 * Robolectric tests for the developer screens: the settings preferences, the server address list,
 * the cookie viewer and the error log. Preference rows are tapped through clickPreference, the
 * address dialog is filled through save, and results between screens are fed back by hand. Effects
 * are checked through real requests to ReplacementServer stores, the default SharedPreferences,
 * the static DeviceConstant flags and ServerAddressDAO. j73 starts a second server on a free port
 * and stops it in finally so it never outlives the test.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.net.api.SystemAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.NewRelease;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.views.developer.DeveloperSettingsActivity;
import com.tordelix.collocation.views.developer.ErrorLogDetailActivity;
import com.tordelix.collocation.views.developer.ServerAddressActivity;
import com.tordelix.collocation.views.developer.ServerAddressModifyFragment;
import com.tordelix.collocation.views.developer.ViewCookieActivity;
import com.tordelix.collocation.views.other.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.ReplacementServer;
import backend.Store;

/** Issue 8: developer settings (J72), server addresses (J73), cookies and the error log (J74). */
public class DeveloperJobsTest extends AppTest {

    @Test
    public void j72_developerSettings() throws Exception {
        Store.User user = signIn("13800000072", "secret72");
        // A 2048-byte file in the image loader's disk cache folder gives the cache something to
        // clear and a size that must change.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings.findViewById(R.id.vDeveloper));
        DeveloperSettingsActivity developer = follow();
        CheckBoxPreference mode = (CheckBoxPreference) developer.findPreference("developer");
        // Developer mode starts on, with the server named "replacement" as the summary.
        assertTrue(mode.isChecked());
        assertEquals("replacement", developer.findPreference("developer_server").getSummary());

        // the request version typed in its dialog is the version every request then sends
        synchronized (server.store()) {
            // With a release at 9.9.9 the server offers it while the app sends a lower version,
            // which offersRelease checks through a real request.
            server.store().release = new Store.Release();
            server.store().release.version = "9.9.9";
            server.store().release.title = "New release";
        }
        assertTrue(offersRelease());
        clickPreference(developer, "developer_request_version");
        EditTextPreference version = (EditTextPreference) developer.findPreference("developer_request_version");
        // Typing text and pressing the positive button commits the EditTextPreference the way a
        // user would.
        version.getEditText().setText("9.9.9");
        ((AlertDialog) version.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("9.9.9", version.getSummary());
        assertEquals("9.9.9", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("developer_request_version", null));
        // Sending 9.9.9 itself gets no release offer, proving the stored version is what requests
        // now send.
        assertFalse(offersRelease());
        // a blank one means the installed version, after a restart too
        clickPreference(developer, "developer_request_version");
        // Whitespace only counts as blank.
        version.getEditText().setText("  ");
        ((AlertDialog) version.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // DeviceConstant.init re-reads the settings as on a restart; the blank entry leaves the
        // installed version 1.0 in place.
        DeviceConstant.init(app);
        assertEquals("1.0", DeviceConstant.appVersion);
        assertTrue(offersRelease());

        // clearing the image cache empties its folder and shows the new size
        CharSequence sizeBefore = developer.findPreference("developer_clear_cache").getSummary();
        clickPreference(developer, "developer_clear_cache");
        assertFalse(cached.exists());
        // Only inequality is checked, since the exact size text depends on the cache contents.
        assertFalse(sizeBefore.equals(developer.findPreference("developer_clear_cache").getSummary()));

        // the push dialog names the account
        clickPreference(developer, "developer_jpush");
        Dialog push = ShadowDialog.getLatestDialog();
        assertTrue(push.isShowing());
        assertEquals(user.uid, ((TextView) push.findViewById(R.id.accountText)).getText().toString());

        // the links to the server addresses (for a result), the cookies and the error log
        clickPreference(developer, "developer_server");
        // The address screen is started for a result with request code 10, which j73 answers.
        ShadowActivity.IntentForResult servers = shadowOf(developer).getNextStartedActivityForResult();
        assertEquals(ServerAddressActivity.class.getName(), servers.intent.getComponent().getClassName());
        assertEquals(10, servers.requestCode);
        clickPreference(developer, "developer_cookie");
        assertEquals(ViewCookieActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickPreference(developer, "developer_error_log");
        assertEquals(ErrorLogDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // developer mode switched off is stored
        clickPreference(developer, "developer");
        // The checkbox, its summary, the stored value and the static DeviceConstant flags must all
        // flip together.
        assertFalse(mode.isChecked());
        assertEquals(developer.getString(R.string.pref_developer_summary_off), mode.getSummary());
        assertFalse(DeveloperSettingsActivity.isDeveloperMode(app, true));
        // and taken at once: requests leave the custom server
        assertFalse(DeviceConstant.developerMode);
        assertFalse(DeviceConstant.customServerEnabled);
    }

    @Test
    public void j73_serverAddressMadeDefaultTakesEveryRequest() {
        signIn("13800000073", "secret73");
        // Port 0 lets the second server take any free port, read back with getPort.
        ReplacementServer second = ReplacementServer.start(0);
        try {
            DeveloperSettingsActivity developer = open(DeveloperSettingsActivity.class);
            clickPreference(developer, "developer_server");
            ShadowActivity.IntentForResult forResult = shadowOf(developer).getNextStartedActivityForResult();
            ServerAddressActivity screen = open(forResult.intent);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.server_address_list);
            // the built-in address and AppTest's "replacement"
            assertEquals(2, list.getAdapter().getItemCount());

            // add with a wrong port, then mend the port by editing
            click(screen.findViewById(R.id.titlebar_right_image));
            // Port 1 is deliberately wrong so the edit below has something to fix.
            save(screen, "second", "127.0.0.1", "1");
            assertEquals(3, list.getAdapter().getItemCount());
            // The new address is appended as row 2 and shown as host:port.
            assertEquals("127.0.0.1:1", rowText(list, 2, R.id.address_address));
            click(row(list, 2).findViewById(R.id.address_edit));
            assertEquals("second", dialogField(screen, R.id.edt_server_name).getText().toString());
            save(screen, "second", "127.0.0.1", String.valueOf(second.getPort()));
            assertEquals("127.0.0.1:" + second.getPort(), rowText(list, 2, R.id.address_address));

            // the default can't be deleted; another address can, after confirming
            click(row(list, 1).findViewById(R.id.address_delete));
            assertEquals(screen.getString(R.string.cannot_delete_default_server_address),
                    ShadowToast.getTextOfLatestToast());
            // Row 0, the built-in address, is removed once the confirm dialog's OK is tapped,
            // leaving "replacement" and "second".
            click(row(list, 0).findViewById(R.id.address_delete));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("second", rowText(list, 1, R.id.address_name));

            // make "second" the default: the session ends and the screen returns RESULT_OK
            click(row(list, 1).findViewById(R.id.address_default_icon));
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertFalse(LoginUtils.isLoggedIn());
            assertNull(app.getCurrentUser());
            // The result is copied back to the developer screen by hand so it refreshes the server
            // summary.
            shadowOf(developer).receiveResult(forResult.intent, Activity.RESULT_OK, null);
            assertEquals("second", developer.findPreference("developer_server").getSummary());

            // a following request reaches the new default server, not the old one
            final boolean[] done = new boolean[1];
            app.addToRequestQueue(SystemAPI.bootRequest("token-73", new RequestCallback<EmptyResult>() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(EmptyResult result) {
                    done[0] = true;
                }
            }));
            waitFor("the boot request", () -> done[0]);
            synchronized (second.store()) {
                // The boot request's push id reached the second server's device table.
                assertEquals("token-73", second.store().devices.values().iterator().next().get("push_id"));
            }
            synchronized (server.store()) {
                // The old default got no device registration.
                assertTrue(server.store().devices.isEmpty());
            }
        } finally {
            second.stop();
        }
    }

    @Test
    public void j73_emptyOrDuplicateNameRefused() {
        ServerAddressActivity screen = open(ServerAddressActivity.class);
        click(screen.findViewById(R.id.titlebar_right_image));
        // A blank name and then the existing name "replacement" must each be refused with their
        // own toast.
        save(screen, "  ", "127.0.0.1", "8080");
        assertEquals(screen.getString(R.string.server_address_name_empty), ShadowToast.getTextOfLatestToast());
        save(screen, "replacement", "127.0.0.1", "8080");
        assertEquals(screen.getString(R.string.server_address_name_duplicate, "replacement"),
                ShadowToast.getTextOfLatestToast());
        // the dialog stays open and nothing was saved
        assertTrue(modifyDialog(screen).getDialog().isShowing());
        // Neither the DAO nor the list gained a row.
        assertEquals(2, new ServerAddressDAO(app).getAll().size());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.server_address_list)).getAdapter().getItemCount());
    }

    @Test
    public void j74_cookiesOfTheServerInUseAndTheErrorLog() throws Exception {
        Store.User user = signIn("13800000074", "secret74");
        String sid = null;
        synchronized (server.store()) {
            // Finds the session id the server issued to this user; if there were several, the last
            // one found wins.
            for (Map.Entry<String, String> session : server.store().sessions.entrySet()) {
                if (session.getValue().equals(user.uid)) {
                    sid = session.getKey();
                }
            }
        }
        DeveloperSettingsActivity developer = open(DeveloperSettingsActivity.class);
        clickPreference(developer, "developer_cookie");
        ViewCookieActivity cookies = follow();
        String table = visibleText(cookies.findViewById(R.id.cookieTable));
        // The table starts with a header row and lists each cookie as name | value in the rendered
        // text.
        assertTrue(table, table.startsWith("Name | Value | "));
        assertTrue(table, table.contains("sid | " + sid));
        assertTrue(table, table.contains("is_login | 1"));
        assertTrue(table, table.contains("uid | " + user.uid));

        // the error log: an indicator while there is none, then the file's text
        clickPreference(developer, "developer_error_log");
        ErrorLogDetailActivity log = follow();
        assertEquals(View.VISIBLE, log.findViewById(R.id.no_log_indicator).getVisibility());
        assertEquals(View.GONE, log.findViewById(R.id.errorLog).getVisibility());
        // The error log is read from error.log in the app's files folder, so the screen is opened
        // again after writing it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "error.log"))) {
            out.write("java.lang.IllegalStateException: J74".getBytes());
        }
        clickPreference(developer, "developer_error_log");
        log = follow();
        assertEquals(View.GONE, log.findViewById(R.id.no_log_indicator).getVisibility());
        assertEquals("java.lang.IllegalStateException: J74",
                ((TextView) log.findViewById(R.id.errorLog)).getText().toString());
    }

    /** Whether the server offers its release to the version the app sends. */
    private boolean offersRelease() {
        // Stays null until a callback runs; onError counts as no offer.
        final Boolean[] offered = new Boolean[1];
        app.addToRequestQueue(SystemAPI.getNewRelease(new RequestCallback<NewRelease>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                offered[0] = false;
            }

            @Override
            public void onSuccess(NewRelease release) {
                offered[0] = true;
            }
        }));
        waitFor("the release check", () -> offered[0] != null);
        // Unboxes the answer once waitFor has seen it set.
        return offered[0];
    }

    /** Taps the preference's row in the list, as the platform's list click does. */
    private void clickPreference(PreferenceActivity activity, String key) {
        // Rows are matched by identity against findPreference, so the click lands on the row that
        // preference occupies.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == activity.findPreference(key)) {
                // A list click with no view, the same path a tapped row takes, then settle lets
                // the resulting work run.
                activity.getListView().performItemClick(null, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        // Fails the test when the key isn't on the screen.
        throw new AssertionError("no preference " + key);
    }

    private static ServerAddressModifyFragment modifyDialog(ServerAddressActivity screen) {
        // The address dialog is found by its fragment tag "dialog".
        return (ServerAddressModifyFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static EditText dialogField(ServerAddressActivity screen, int id) {
        return (EditText) modifyDialog(screen).getView().findViewById(id);
    }

    /** Fills the open address dialog and taps save. */
    private void save(ServerAddressActivity screen, String name, String host, String port) {
        dialogField(screen, R.id.edt_server_name).setText(name);
        dialogField(screen, R.id.edt_server_host).setText(host);
        dialogField(screen, R.id.edt_server_port).setText(port);
        click(modifyDialog(screen).getView().findViewById(R.id.btn_save));
    }

    private View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows, so the view
        // holder lookup finds one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
