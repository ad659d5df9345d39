/*
 * Exercises the profile screens through Robolectric against a local backend: inline editing on the
 * user info screen, the single-field nickname, signature and avatar screens, figure and style
 * labels, and the profile background. Each test signs in, edits through views, dialogs and
 * simulated gallery picks, then checks the server `Store`'s user under the store's lock, the app's
 * current user, and image bytes fetched from the URLs the app holds. `pickPicture` answers an
 * album request with a freshly drawn PNG whose colour changes with each pick, so successive
 * pictures differ. The small key helpers read user fields under the store's lock because server
 * threads write them.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.ModifyAvatarActivity;
import com.tordelix.collocation.views.account.ModifyNickNameActivity;
import com.tordelix.collocation.views.account.ModifySignatureActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.account.UserLabelActivity;
import com.tordelix.collocation.views.home.TabPersonal;
import com.tordelix.collocation.views.personal.PersonalActivity;
import com.tordelix.collocation.views.post.PostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import backend.Store;

/** Profile: edit in place, the single-field screens, figure and style labels, background. */
public class ProfileJobsTest extends AppTest {

    /**
     * Counts the picks in the current test; the green channel is 70 + 40 × picks, so the first
     * pick gets 70 and the second 110, and two pictures in one test never match.
     */
    private int picks;

    @Test
    public void j13_editProfileInPlace() throws Exception {
        Store.User me = signIn("13800000013", "secret13");
        MainActivity main = openPersonalTab();
        View tab = fragment(main, TabPersonal.class).getView();
        click(tab.findViewById(R.id.ivAvatar));
        // Tapping the avatar on the profile tab opens the user info screen.
        UserInfoActivity info = follow();

        EditText name = (EditText) info.findViewById(R.id.tvName);
        name.setText("Lily Rose");
        // Each field is committed by the IME done action, not by a save button; the settle after
        // it lets the request finish before the next edit.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        EditText signature = (EditText) info.findViewById(R.id.tvSignature);
        signature.setText("Dresses in blue");
        signature.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        click(info.findViewById(R.id.vSex));
        // Choice 1 in the sex dialog is stored on the server as "1" and read back by the app as
        // `MALE`, as the checks below show.
        chooseInDialog(1);
        assertEquals(info.getString(2131165685), ((TextView) info.findViewById(R.id.tvSex)).getText().toString());

        click(info.findViewById(R.id.vAvatar));
        // Choice 0 starts the album pick that `pickPicture` answers.
        chooseInDialog(0);
        byte[] png = pickPicture(info);
        // Waits until the server has bound an avatar key, since the upload completes on other
        // threads.
        waitFor("avatar bound", () -> avatarKey(me) != null);
        runStartedServices();

        synchronized (server.store()) {
            assertEquals("Lily Rose", me.nickname);
            assertEquals("Dresses in blue", me.signature);
            assertEquals("1", me.sex);
        }
        User shown = app.getCurrentUser();
        assertEquals("Lily Rose", shown.getNickname());
        assertEquals(AccountAPI.InterestSex.MALE, shown.getSex());
        // The avatar served at the user's URL is byte-for-byte the PNG that was picked, so it is
        // stored unchanged.
        assertArrayEquals(png, fetch(shown.getAvatar()));
        // the profile tab shows the user it was told of
        assertEquals("Lily Rose", ((TextView) tab.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Dresses in blue", ((TextView) tab.findViewById(R.id.tvSignature)).getText().toString());

        // a new name answered after the screen has closed still reaches the current user
        ActivityController<UserInfoActivity> closing = Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle();
        EditText later = (EditText) closing.get().findViewById(R.id.tvName);
        // Holding the store lock blocks the server from answering until the screen has been
        // paused, stopped and destroyed, so the reply lands with no live screen.
        synchronized (server.store()) {
            later.setText("Lily May");
            later.onEditorAction(EditorInfo.IME_ACTION_DONE);
            closing.pause().stop().destroy();
        }
        settle();
        assertEquals("Lily May", app.getCurrentUser().getNickname());
    }

    @Test
    public void j14_changeAvatarOnItsOwnScreen() throws Exception {
        Store.User me = signIn("13800000014", "secret14");
        ModifyAvatarActivity activity = open(new Intent(app, ModifyAvatarActivity.class));
        click(activity.findViewById(R.id.tv_modify));
        byte[] png = pickPicture(activity);
        // the upload token dropped once handed out: the upload fails and the account keeps its avatar
        String before = avatarKey(me);
        activity.getTitleBar().getRightTextButton().performClick();
        // Waits up to 15 s for an upload token to be issued before dropping it.
        for (long end = System.currentTimeMillis() + 15000; !tokenIssued() && System.currentTimeMillis() < end; ) sleep(10);
        // The lock is held while the app gets the token, so clearing `uploads` happens before the
        // upload is checked and the token is unknown when it arrives.
        synchronized (server.store()) {
            settle();
            server.store().uploads.clear();
        }
        waitFor("the failed upload", () -> app.getString(R.string.msg_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload leaves the server's avatar key as it was.
        assertEquals(before, avatarKey(me));

        // After the failure, pressing the right button again shows a dialog; confirming it saves
        // the avatar and finishes with `RESULT_OK`.
        click(activity.getTitleBar().getRightTextButton());
        waitFor("exit dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok) != null);
        clickOk();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        synchronized (server.store()) {
            // The stored blob under the new avatar key holds exactly the picked PNG.
            assertArrayEquals(png, server.store().blobs.get(me.avatarKey).bytes);
        }
        runStartedServices();
        assertArrayEquals(png, fetch(app.getCurrentUser().getAvatar()));
    }

    @Test
    public void j15_changeNicknameOnItsOwnScreen_notEmpty() {
        Store.User me = signIn("13800000015", "secret15");
        String before = me.nickname;
        ModifyNickNameActivity activity = open(new Intent(app, ModifyNickNameActivity.class));
        EditText content = (EditText) activity.findViewById(R.id.edt_content);
        // The screen starts filled with the server's current nickname.
        assertEquals(before, content.getText().toString());

        content.setText("");
        click(activity.getTitleBar().getRightTextButton());
        // An empty nickname is refused locally with a toast and no server change.
        assertEquals(activity.getString(R.string.account_nickname_empty), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(before, me.nickname);
        }

        content.setText("Marigold");
        click(activity.getTitleBar().getRightTextButton());
        // Saving needs the dialog's OK before the new name reaches the server and the screen
        // finishes.
        clickOk();
        synchronized (server.store()) {
            assertEquals("Marigold", me.nickname);
        }
        assertEquals("Marigold", app.getCurrentUser().getNickname());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j16_changeSignatureOnItsOwnScreen() {
        Store.User me = signIn("13800000016", "secret16");
        ModifySignatureActivity activity = open(new Intent(app, ModifySignatureActivity.class));
        ((EditText) activity.findViewById(R.id.edt_content)).setText("Linen in summer");
        click(activity.getTitleBar().getRightTextButton());
        // As with the nickname, the dialog's OK performs the save.
        clickOk();

        synchronized (server.store()) {
            assertEquals("Linen in summer", me.signature);
        }
        assertEquals("Linen in summer", app.getCurrentUser().getSignature());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j17_figureAndStyleLabels_atMostTwo() {
        Store.User me = signIn("13800000017", "secret17");
        MainActivity main = openPersonalTab();
        click(fragment(main, TabPersonal.class).getView().findViewById(R.id.ivAvatar));
        UserInfoActivity info = follow();
        click(info.findViewById(R.id.vUserLabel));
        UserLabelActivity labels = follow();

        GridView female = (GridView) labels.findViewById(R.id.gvFigureFemale);
        female.performItemClick(null, 0, 0);
        ViewGroup tags = (ViewGroup) labels.findViewById(R.id.tagView);
        click(tags.getChildAt(0));
        click(tags.getChildAt(1));
        // The third tag is refused once two are checked, with a toast formatted with 2, leaving
        // positions 0 and 1.
        click(tags.getChildAt(2));
        assertEquals(labels.getString(2131165539, 2), ShadowToast.getTextOfLatestToast());
        click(labels.getTitleBar().getRightTextButton());
        clickOk();

        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        String figure = ((PostActivity.FigureAdapter) female.getAdapter()).getFigure(0).getId();
        synchronized (server.store()) {
            // The stored figure id is the one at adapter position 0 of the female grid.
            assertEquals(Arrays.asList(figure), me.shapeIds);
            // The stored label ids are the first two catalog labels in order, so tag positions
            // follow catalog order.
            assertEquals(Arrays.asList(server.store().catalog.labels.get(0).id, server.store().catalog.labels.get(1).id),
                    me.labelIds);
        }

        // shown checked the next time
        UserLabelActivity again = open(new Intent(app, UserLabelActivity.class));
        GridView femaleAgain = (GridView) again.findViewById(R.id.gvFigureFemale);
        assertTrue(((PostActivity.FigureAdapter) femaleAgain.getAdapter()).isSelected(0));
        ViewGroup tagsAgain = (ViewGroup) again.findViewById(R.id.tagView);
        // Reopening shows the saved choices checked: the figure at position 0 and tags 0 and 1.
        assertEquals("[0, 1]", ((me.next.tagview.TagCloudView) tagsAgain).getCheckedPositions().toString());
    }

    @Test
    public void j18_changeProfileBackground() throws Exception {
        Store.User me = signIn("13800000018", "secret18");
        MainActivity main = openPersonalTab();
        View tab = fragment(main, TabPersonal.class).getView();
        // A long press on the background starts the change; `performLongClick` returns true only
        // if it is handled.
        assertTrue(tab.findViewById(R.id.ivBackground).performLongClick());
        chooseInDialog(0);
        byte[] png = pickPicture(main);
        waitFor("background bound", () -> backgroundKey(me) != null);
        runStartedServices();
        assertArrayEquals(png, fetch(app.getCurrentUser().getBackground()));

        // the same on the own profile screen the message center opens
        String first = backgroundKey(me);
        PersonalActivity personal = open(new Intent(app, PersonalActivity.class));
        assertEquals(me.nickname, ((TextView) personal.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(personal.findViewById(R.id.iv_background).performLongClick());
        chooseInDialog(0);
        png = pickPicture(personal);
        // The second pick has a different colour, so a new key proves a new upload instead of the
        // old one being kept.
        waitFor("second background bound", () -> !first.equals(backgroundKey(me)));
        runStartedServices();
        assertArrayEquals(png, fetch(app.getCurrentUser().getBackground()));
    }

    // ---- the platform's side: dialogs, the gallery, started services, image URLs

    /** The main screen as the splash screen opens it, then its last tab button. */
    private MainActivity openPersonalTab() {
        // The flag true opens the main screen as the splash screen does; the personal tab is then
        // chosen by its ordinal position among the tab buttons.
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        click(tabButton(main, MainActivity.HomeTab.PERSONAL.ordinal()));
        return main;
    }

    private void clickOk() {
        // Uses the most recent dialog, so it must be called only after the expected dialog has
        // appeared.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
    }

    /**
     * Answers the app's album pick as the gallery does: the picked picture, cropped into the file
     * the app named as EXTRA_OUTPUT. Returns the picture's bytes.
     */
    private byte[] pickPicture(Activity activity) throws Exception {
        // Takes the activity's latest request for a result, which is the album pick started by the
        // preceding click.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A 48×32 bitmap filled with one colour set by `picks`, then answered as a PNG crop; the
        // returned bytes are what the tests compare.
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(190, 70 + 40 * picks++, 110));
        byte[] png = answerPick(activity, pick.intent, bitmap, Bitmap.CompressFormat.PNG, true);
        settle();
        return png;
    }

    private String avatarKey(Store.User user) {
        // Read under the store's lock because server threads set this key.
        synchronized (server.store()) {
            return user.avatarKey;
        }
    }

    private boolean tokenIssued() {
        // True once the server has issued any upload token.
        synchronized (server.store()) {
            return !server.store().uploads.isEmpty();
        }
    }

    private String backgroundKey(Store.User user) {
        // Read under the store's lock because server threads set this key.
        synchronized (server.store()) {
            return user.backgroundKey;
        }
    }

    private static byte[] fetch(String url) throws Exception {
        // Fetches the full body from the image URL exactly as the app holds it.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
