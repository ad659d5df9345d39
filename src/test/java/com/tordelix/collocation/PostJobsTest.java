/*
 * Drives the board-to-post-to-publish flow through Robolectric against a local backend, whose
 * `Store` the tests read and change only while holding its monitor because server threads write it
 * too. `openPostFromBoard` opens a freedom board for one goods taken from the store, submits it
 * and returns the `PostActivity` it starts; the post tests fill attributes and read the
 * `CardPoster` handed on to `MainActivity`. The publish tests deliver that intent to a running
 * `MainActivity`, use `deliverWhenPictureIsUp` to change server state between the upload token and
 * the card request, then check the header views, the `EventBus` events and the stored card. The
 * last board is kept in a field so a later call with a null goods id can resubmit it.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.SerializeObject;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.event.CardPostedEvent;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardView;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.views.post.PostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import de.greenrobot.event.EventBus;

/**
 * Composing a post from a board (J47) and publishing it from the home tab (J48), against the
 * replacement backend.
 */
public class PostJobsTest extends AppTest {

    @Test
    public void j47_composeAPostFromABoard() {
        signIn("13900000001", "secret1");
        // The goods id names a goods in the server's store; the helper waits until the board holds
        // exactly that one goods before submitting.
        PostActivity post = openPostFromBoard("gd0002");
        // the attributes come from the server and are kept in card_attr.json
        assertNotNull(SerializeObject.readFile(app, "card_attr.json"));
        // The sync switch is hidden here, yet the poster below still reports sync to community, so
        // posting from a board syncs without the user choosing it.
        assertEquals(View.GONE, post.findViewById(R.id.vSyncCommunity).getVisibility());

        // one figure; two labels at most; a scene and a feature
        GridView female = (GridView) post.findViewById(R.id.gvFigureFemale);
        // Two figures are clicked, but only one survives in the poster, and its id f3 matches
        // position 2, so a second pick replaces the first instead of adding to it.
        female.performItemClick(null, 1, 1);
        female.performItemClick(null, 2, 2);
        ViewGroup labels = (ViewGroup) post.findViewById(R.id.tagView);
        click(labels.getChildAt(0));
        click(labels.getChildAt(3));
        // The third label click (position 4) is refused once two are held, so labels at positions
        // 0 and 3 remain, which is why the poster holds l1 and l4.
        click(labels.getChildAt(4));
        assertEquals(post.getString(R.string.str_0163, 2), ShadowToast.getTextOfLatestToast());
        // Position 1 in the scene row and position 2 in the feature row give s2 and t3 below,
        // following the same zero-based order as the labels.
        click(((ViewGroup) post.findViewById(R.id.sceneTagView)).getChildAt(1));
        click(((ViewGroup) post.findViewById(R.id.featureTagView)).getChildAt(2));
        ((EditText) post.findViewById(R.id.edtDesc)).setText("Linen for a warm day");

        // Submitting finishes the post screen and starts `MainActivity`; `nextStarted` takes that
        // intent without delivering it, so nothing is published in this test.
        click(post.getTitleBar().getRightTextButton());
        assertTrue(post.isFinishing());
        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("action.post_card", toMain.getAction());
        CardPoster poster = toMain.getParcelableExtra("extra.card_poster");
        assertEquals("Linen for a warm day", poster.getDesc());
        assertEquals(1, poster.getFigures().length);
        assertEquals("f3", poster.getFigures()[0].getId());
        assertArrayEquals(new String[]{"l1", "l4"}, ids(poster.getLabels()));
        assertEquals("s2", poster.getScenes()[0].getId());
        assertEquals("t3", poster.getFeatures()[0].getId());
        assertTrue("sync to community", poster.isSyncToCommunity());
        // The single goods on the poster carries the source id of the goods the board was opened
        // with.
        assertEquals("5002", poster.getGoodses()[0].getSourceId());
        // The board picture is written to a file before the hand-off, so the poster refers to it
        // by path and not by bytes.
        assertTrue(new File(poster.getImagePath()).exists());

        // with the server gone, the next post screen shows the attributes it cached
        server.stop();
        // A null goods id resubmits the board kept from the first call instead of building a new
        // one; the server is already stopped, so only locally kept attributes can fill the screen.
        PostActivity again = openPostFromBoard(null);
        // Six is the sum over both figure grids, female plus male, not the count of either grid
        // alone.
        assertEquals(6, ((GridView) again.findViewById(R.id.gvFigureFemale)).getAdapter().getCount()
                + ((GridView) again.findViewById(R.id.gvFigureMale)).getAdapter().getCount());
        assertEquals(6, ((ViewGroup) again.findViewById(R.id.tagView)).getChildCount());
    }

    @Test
    public void j47_descriptionOfAtMost120Characters() {
        signIn("13900000002", "secret2");
        PostActivity post = openPostFromBoard("gd0003");
        EditText desc = (EditText) post.findViewById(R.id.edtDesc);
        // 121 characters is one over the limit: the toast is formatted with 120 and the screen
        // stays open.
        desc.setText("x".repeat(121));
        click(post.getTitleBar().getRightTextButton());
        assertEquals(post.getString(R.string.str_0161, 120), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // Exactly 120 characters is accepted, so the limit is inclusive.
        desc.setText("x".repeat(120));
        click(post.getTitleBar().getRightTextButton());
        assertTrue(post.isFinishing());
    }

    @Test
    public void j48_publishFromTheHomeTab() throws Exception {
        Store.User user = signIn("13900000003", "secret3");
        // The home tab is built and resumed first, so the post intent later arrives through
        // `newIntent` on a live screen rather than through `onCreate`.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app, MainActivity.HomeTab.HOME, false)).setup();
        settle();
        Intent toMain = composePost("gd0004", "Weekend linen");
        // An unsaved draft is seeded so the end of the test can show that a successful publish
        // clears it.
        DraftHelper.getInstance(app).saveUnsavedDraft(new Draft());
        PostedEvents subscriber = new PostedEvents();
        List<CardPostedEvent> posted = subscriber.events;
        // The subscriber is registered before delivery so no `CardPostedEvent` is missed; it is
        // unregistered only after the final settle.
        EventBus.getDefault().register(subscriber);

        // the session ends while the picture goes up: making the card answers -1
        deliverWhenPictureIsUp(main, toMain, () -> server.store().sessions.values().removeIf(user.uid::equals));
        waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
        assertEquals(app.getString(R.string.login_wanning), message.getText().toString());
        View header = main.get().findViewById(R.id.vPosting);
        assertTrue("the poster stays in the header", header.isShown());
        // Confirming the dialog starts `LoginActivity` for a result instead of finishing the main
        // screen, which keeps the pending poster alive.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        ShadowActivity.IntentForResult login = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        logIn("13900000003", "secret3");
        // logged in again, the poster is published again
        shadowOf(main.get()).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The store is polled under its lock because server threads add the card concurrently.
        waitFor("the card", () -> {
            synchronized (server.store()) {
                return server.store().cards.size() == 1;
            }
        });
        settle();
        EventBus.getDefault().unregister(subscriber);

        // the header shows the posted card at the top of the feed
        assertEquals(app.getString(R.string.card_posted), ShadowToast.getTextOfLatestToast());
        assertTrue(main.get().findViewById(R.id.vSuccessButtons).isShown());
        assertTrue(visibleText(main.get().findViewById(R.id.vSuccessButtons).getRootView()).contains("Weekend linen"));
        // Exactly one event, although the first attempt failed, so a failed attempt posts no
        // event.
        assertEquals(1, posted.size());
        assertNull("the unsaved board is gone", DraftHelper.getInstance(app).loadUnsavedDraft(null));
        String cardId;
        synchronized (server.store()) {
            // The store holds exactly one card at this point, so the first value is the card just
            // made.
            Store.Card card = server.store().cards.values().iterator().next();
            cardId = card.id;
            assertEquals(user.uid, card.uid);
            assertTrue(card.sync);
            // A blob under the card's image key shows the picture upload itself finished on the
            // server.
            assertNotNull("the picture", server.store().blob(card.imageKey));
            assertEquals(posted.get(0).card.getId(), card.id);
        }
        // anyone sees it in the community with its goods and attributes
        String feed = get("/api/get/card/recommend?page=1");
        assertTrue(feed.contains(cardId));
        String detail = get("/api/get/card/goods?card_id=" + cardId);
        assertTrue(detail.contains("\"source_id\":\"5004\""));
        // The label picked at position 0 in `composePost` appears by its name in the detail.
        assertTrue(detail.contains("\"labels\":[\"Office\"]"));
        assertTrue(detail.contains("Weekend linen"));
    }

    @Test
    public void j48_publishFailsOnceThenRetrySucceeds() {
        signIn("13900000004", "secret4");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app, MainActivity.HomeTab.HOME, false)).setup();
        settle();
        Intent toMain = composePost("gd0005", "Try again");

        // the network goes once the picture is up: making the card fails
        ServerAddressDAO dao = new ServerAddressDAO(app);
        // The current default is kept so it can be restored before retry.
        ServerAddress live = dao.getDefault();
        ServerAddress dead = new ServerAddress();
        dead.setName("unreachable");
        dead.setApiHost("127.0.0.1");
        // `freePort` returns a port whose socket is already closed, so requests to this address
        // fail to connect.
        dead.setApiPort(freePort());
        deliverWhenPictureIsUp(main, toMain, () -> {
            dao.add(dead);
            // The switch runs under the store lock after the token is handed out, so the upload
            // already started still reaches the live server and only the card request goes to the
            // dead address.
            makeDefault(dao, dead);
        });
        View retry = main.get().findViewById(R.id.btnRetry);
        waitFor("the failed poster", retry::isShown);
        assertTrue(main.get().findViewById(R.id.vFailedPrompt).isShown());
        synchronized (server.store()) {
            // No card exists after the failure, so the retry below cannot be counting an earlier
            // card.
            assertTrue(server.store().cards.isEmpty());
        }

        // back online, retry makes the card with the picture already uploaded
        makeDefault(dao, live);
        click(retry);
        waitFor("the card", () -> {
            synchronized (server.store()) {
                return server.store().cards.size() == 1;
            }
        });
        settle();
        assertTrue(main.get().findViewById(R.id.vSuccessButtons).isShown());
        synchronized (server.store()) {
            Store.Card card = server.store().cards.values().iterator().next();
            assertEquals("Try again", card.desc);
            assertNotNull(server.store().blob(card.imageKey));
            // Only one uploaded blob with the u/ prefix exists, so retry reused the picture
            // instead of uploading it a second time.
            assertEquals(1, server.store().blobs.keySet().stream().filter(k -> k.startsWith("u/")).count());
        }
    }

    /** Collects the CardPostedEvents posted while registered. */
    public static class PostedEvents {
        /**
         * Filled on whatever thread posts the event; it is read only after unregistering.
         */
        final List<CardPostedEvent> events = new ArrayList<>();

        /**
         * greenrobot `EventBus` 2.x finds subscriber methods by the name `onEvent` and the
         * parameter type, so the name must stay as it is.
         */
        public void onEvent(CardPostedEvent event) {
            events.add(event);
        }
    }

    /**
     * Hands the post intent to the running main screen and runs the given change on the server's
     * side after the upload token was handed out and before the picture's upload finishes, so it
     * takes effect for the request that makes the card.
     */
    private void deliverWhenPictureIsUp(ActivityController<MainActivity> main, Intent toMain, Runnable change) {
        Store store = server.store();
        main.newIntent(toMain);
        // Waits at most 15 s for the upload token, polling every 10 ms; the assertion fails the
        // test if none appears in time.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            synchronized (store) {
                // A non-empty `uploads` map means the server has issued a token for the picture.
                if (!store.uploads.isEmpty()) {
                    break;
                }
            }
            assertTrue("an upload token", System.currentTimeMillis() < deadline);
            sleep(10);
        }
        // the server answers under this lock: the token reaches the app and the upload starts,
        // but the upload waits until the change is made
        synchronized (store) {
            // `settle` runs inside the lock so the app receives the token and starts uploading,
            // while the server thread serving the upload blocks on this same lock until `change`
            // has run.
            settle();
            change.run();
        }
    }

    /** Composes a post on a board made for one goods, with one label and a description. */
    private Intent composePost(String goodsId, String desc) {
        // Exactly one label, at position 0, is picked; the board comes from the goods id, so the
        // poster carries that one goods.
        PostActivity post = openPostFromBoard(goodsId);
        click(((ViewGroup) post.findViewById(R.id.tagView)).getChildAt(0));
        ((EditText) post.findViewById(R.id.edtDesc)).setText(desc);
        click(post.getTitleBar().getRightTextButton());
        // The returned intent targets `MainActivity` and has not been delivered; callers decide
        // when it arrives.
        return nextStarted();
    }

    /** An anonymous GET of the server's API. */
    private String get(String path) throws Exception {
        // No session header is sent, so this sees what an anonymous client sees; the whole body is
        // read as UTF-8.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int freePort() {
        // Port 0 lets the OS pick any free port; try-with-resources closes the socket before the
        // number is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            // An `IOException` is turned into an `AssertionError` so it fails the test instead of
            // needing a `throws` clause.
            throw new AssertionError(e);
        }
    }

    /**
     * A freedom board opened for one goods (as the goods detail opens it) is submitted with the
     * title's right button; returns the post screen it opens. With a null goods id, the board
     * of the previous call is submitted again.
     */
    private PostActivity openPostFromBoard(String goodsId) {
        if (goodsId != null) {
            Goods goods = new Goods();
            synchronized (server.store()) {
                // Only source and source id are copied from the stored goods, as the goods detail
                // passes them; an unknown goods id makes `get` return null and the call fails.
                goods.setSource(server.store().goods.get(goodsId).source);
                goods.setSourceId(server.store().goods.get(goodsId).sourceId);
            }
            board = open(new Intent(app, FreedomBoardActivity.class).putExtra("extra.goods", goods));
            // A layout pass and 100 ms of advanced time are given before waiting for the board to
            // hold its goods.
            board.getWindow().getDecorView().requestLayout();
            advance(100);
            FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
            waitFor("the goods on the board", () -> boardView.getBoardState() != null
                    && boardView.getBoardState().getGoods().length == 1);
        }
        // With a null goods id this reuses `board`, so a null first call in a test fails here.
        click(board.getTitleBar().getRightTextButton());
        // Waits until the board has started an activity; `follow` then opens it as the post
        // screen.
        waitFor("the post screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        PostActivity post = follow();
        settle();
        return post;
    }

    /**
     * Set only when a goods id is given; JUnit makes a fresh instance per test, so it never
     * carries over between tests.
     */
    private FreedomBoardActivity board;

    /**
     * Maps labels to their ids in order; an empty array gives an empty array.
     */
    private static String[] ids(CardAttr.Label[] labels) {
        String[] ids = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            ids[i] = labels[i].getId();
        }
        return ids;
    }
}
