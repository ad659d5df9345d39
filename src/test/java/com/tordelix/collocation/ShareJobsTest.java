/*
 * Tests sharing end to end. It saves a card's poster to the pictures folder and compares its
 * centre pixel with the card cover stored on the server. It tries both chat-app share ways from
 * the collection, which end in a not-installed toast. It sends one's own card to a chat picked
 * from a filtered list, and invites friends by SMS, both signed in and as a guest. Each test seeds
 * the backend store under a lock on it, signs in, and drives real screens; openDetail and share
 * are the shared paths into a card's detail and its share dialog.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.chat.SendChatActivity;
import com.tordelix.collocation.views.search.SearchUserBeginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Store;

/** Sharing (J24, J57, J61): a card's poster to the album or Weixin, a card to a chat, and invites. */
public class ShareJobsTest extends AppTest {

    /**
     * One user makes the card and another signs in to share it, so the poster is made from a card
     * the sharer does not own.
     */
    @Test
    public void j24_shareACardToTheAlbumAndWeixin() throws Exception {
        signIn("13800000002", "secret2");
        makeCard("look");
        Store.User me = signIn("13800000001", "secret1");
        CardDetailActivity detail = openDetail();

        share(detail, R.id.vShareLocal);
        waitFor("the album", () -> app.getString(R.string.share_saved_to_album).equals(ShadowToast.getTextOfLatestToast()));
        // The poster is looked for in an app-named folder under the public Pictures directory, and
        // exactly one file must be there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tordelix").listFiles();
        assertEquals(1, saved.length);
        // ImageIO decodes the saved file, which also shows it is a readable image; both sides over
        // 100 px rule out an empty or tiny picture.
        BufferedImage poster = ImageIO.read(saved[0]);
        assertNotNull(poster);
        assertTrue(poster.getWidth() > 100 && poster.getHeight() > 100);
        // the card's cover is drawn on it
        BufferedImage cover;
        synchronized (server.store()) {
            // The cover's bytes come from the store's blob under the single card's image key.
            cover = ImageIO.read(new ByteArrayInputStream(server.store().blob(onlyCard().imageKey).bytes));
        }
        int expected = cover.getRGB(cover.getWidth() / 2, cover.getHeight() / 2);
        int actual = poster.getRGB(poster.getWidth() / 2, poster.getHeight() / 2);
        // Compares blue, green and red (shifts 0, 8, 16) of the two centre pixels, each within 8,
        // allowing for small shifts from scaling or encoding; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }

        // from the collection: no Weixin app on this machine, so both Weixin ways end in its answer
        synchronized (server.store()) {
            // Putting this user's uid in the card's collects map, with the current time, adds the
            // card to this user's collection, so the Me tab lists it with a share button.
            onlyCard().collects.put(me.uid, System.currentTimeMillis());
        }
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.PERSONAL, false));
        // Both share ways must end in the same not-installed toast. Resetting the toast first
        // stops the wait from passing on the previous round's toast.
        for (int way : new int[]{R.id.vShareWeixin, R.id.vShareFriends}) {
            ShadowToast.reset();
            advance(100);
            // Picks the bt_share view whose R.id.tag_data tag is 0.
            click(findTagged(main.getWindow().getDecorView(), R.id.bt_share, R.id.tag_data, 0));
            click(ShadowDialog.getLatestDialog().findViewById(way));
            waitFor("Weixin's answer", () -> app.getString(R.string.weixin_not_installed).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * Creates two chats, one with Alice and one with Bob, so the picker shows two entries and the
     * filter can be checked to leave only Bob.
     */
    @Test
    public void j57_sendOwnCardFromTheFeedToAChat() throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        makeCard("mine");
        Store.Chat alice, bob;
        synchronized (server.store()) {
            Store.User a = server.store().createUser("13800000002", "x");
            Store.User b = server.store().createUser("13800000003", "x");
            a.nickname = "Alice";
            b.nickname = "Bob";
            alice = server.store().newChat(me.uid, false, Arrays.asList(me.uid, a.uid));
            bob = server.store().newChat(me.uid, false, Arrays.asList(me.uid, b.uid));
        }
        // the follow button of one's own card in the feed opens the share dialog
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        click(shownRow(homeFeed(main), 0).findViewById(R.id.btn_follow));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vShareChat));
        SendChatActivity picker = follow();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.elv_pick_list);
        // The first argument is the failure message, so a failure shows what the list actually
        // held.
        assertTrue(visibleText(list), visibleText(list).contains("Alice") && visibleText(list).contains("Bob"));

        ((EditText) picker.findViewById(R.id.edt_pick_filter)).setText("bo");
        advance(100);
        // With the filter set to "bo", the visible text is exactly "B | Bob |", so Bob's row is
        // the list's second child and is clicked at position 1.
        assertEquals("B | Bob |", visibleText(list));
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        assertEquals(app.getString(R.string.share_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        // The card lands only in Bob's chat. Alice's chat stays empty, and Bob's last message has
        // type "40", this user as sender, and the card's id and image key.
        synchronized (server.store()) {
            assertTrue(alice.msgs.isEmpty());
            Store.Msg m = bob.msgs.get(bob.msgs.size() - 1);
            assertEquals("40", m.type);
            assertEquals(me.uid, m.senderId);
            assertEquals(onlyCard().id, m.cardId);
            assertEquals(onlyCard().imageKey, m.cardKey);
        }
    }

    /**
     * Opened from the Chat tab's left title button. The SMS invite is started for a result, and
     * its body holds an invite path ending in the user's numeric id.
     */
    @Test
    public void j61_inviteFriendsBySmsAndWeixin() throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        click(main.findViewById(R.id.titlebar_left_image));
        SearchUserBeginActivity begin = follow();

        click(begin.findViewById(R.id.vInviteSms));
        Intent sms = shadowOf(begin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: with no number leaves the choice of recipient to the SMS app.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/invite/" + me.numId));

        click(begin.findViewById(R.id.vInviteWeixin));
        // With no chat app installed, this invite way answers with a toast at once; no waitFor is
        // needed.
        assertEquals(app.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no one signed in, the SMS invite sends the guest to LoginActivity in register mode with
     * a prompt, and starts nothing else.
     */
    @Test
    public void j61_aGuestIsSentToRegister() throws Exception {
        SearchUserBeginActivity begin = open(new Intent(app, SearchUserBeginActivity.class));
        // its pending-request tabs already ask a guest to log in
        while (nextStarted() != null) {
        }
        // The empty loop above drains the record of started activities, so the intent read next
        // can only come from this click.
        click(begin.findViewById(R.id.vInviteSms));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("action.register", login.getAction());
        assertEquals(app.getString(R.string.comment_hint_content_short), login.getStringExtra("extra.prompt"));
        assertNull(nextStarted());
    }

    /** The card detail of the feed's first card, opened as the feed opens it. */
    private CardDetailActivity openDetail() {
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        click(shownRow(homeFeed(main), 0).findViewById(R.id.v_click));
        // The feed starts the detail for a result, so its intent is read from the for-result
        // record, not the plain started list.
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** The detail's share button, then a way in its share dialog. */
    private void share(CardDetailActivity detail, int way) {
        click(detail.findViewById(R.id.titlebar_right_image));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing before a way is clicked, so a dismissed dialog cannot pass
        // the test.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(way));
    }
}
