/*
 * Drives the home feed, card detail and message center screens end to end, then checks both what
 * the screens show and what the backend store holds. Each test signs users in, makes cards through
 * the app's CardAPI and opens MainActivity on its home tab. It then clicks rows, the load footer,
 * the floating button or a simulated finger pull. Cards belong to whoever signed in last, so the
 * order of signIn and makeCards calls decides authorship. Every read or edit of server.store() is
 * wrapped in synchronized on that store. The helpers at the end unwrap the CardAdapter behind the
 * list's header adapter, find the load footer, perform the pull gesture and build a CardPoster.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.UserAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.adapter.CardAdapter;
import com.tordelix.collocation.adapter.CardGoodsAdapter;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.views.home.TabHome;
import com.tordelix.collocation.views.message.MessageCenterActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.views.post.CardPoster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Store;

/**
 * The home feed and cards (J19-J23, J25-J27): the home tab's list, the card detail screen and the
 * message center, against cards other users made through the app's CardAPI.
 */
public class FeedJobsTest extends AppTest {

    @Test
    public void j19_browseTheFeed() throws Exception {
        // The author signs in first, so the 21 cards made next are the author's, as the nickname
        // check on the first row shows; "me" signs in afterwards and is the viewer.
        Store.User author = signIn("13800000002", "secret2");
        makeCards(21, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        CardAdapter cards = cards(list);
        // The first page holds 20 of the 21 cards, newest first, so the last one made ("look 20")
        // heads the list.
        assertEquals(20, cards.getCount());
        assertEquals("look 20", cards.getCard(0).getDesc());
        assertTrue(visibleText(list).contains(author.nickname + ": look 20"));

        // load more: the list's footer asks for page 2, which is merged behind page 1
        click(footer(list));
        // Page 2 brings only the one remaining card, the oldest ("look 0"), appended at index 20
        // behind the 20 already shown.
        assertEquals(21, cards.getCount());
        assertEquals("look 0", cards.getCard(20).getDesc());

        // pull to refresh: page 1 again, now with the viewer's own new card on top
        makeCards(1, "mine");
        // This card is made as "me", who signed in last, so after the refresh it is the newest
        // card in the store.
        pull(main);
        // A refresh replaces the list with page 1 again rather than adding to it, so the count
        // drops back to 20 although 22 cards exist.
        assertEquals(20, cards.getCount());
        assertEquals("mine 0", cards.getCard(0).getDesc());
        assertEquals(me.uid, cards.getCard(0).getUser().getUid());
        synchronized (server.store()) {
            // 21 author cards plus 1 of the viewer's makes 22.
            assertEquals(22, server.store().cards.size());
        }

        // Row 1 is now the author's newest card, since row 0 holds the viewer's own.
        click(shownRow(list, 1).findViewById(R.id.v_click));
        // The detail screen is started for a result, which j25_deleteOwnCard relies on when it
        // hands a deletion back to the feed.
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cards.getCard(1).getId(), ((Card) detail.getParcelableExtra("extra.card")).getId());

        // The avatar of row 1 belongs to the author, so the profile screen must receive the
        // author's uid, not the viewer's.
        click(shownRow(list, 1).findViewById(R.id.ivUserAvater));
        Intent personal = nextStarted();
        assertEquals(UserPersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(author.uid, ((User) personal.getParcelableExtra("extra.user")).getUid());
    }

    @Test
    public void j19_topButtonAtTheTopReloadsTheFeed() throws Exception {
        signIn("13800000001", "secret1");
        makeCards(2, "look");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        PullToRefreshListView pullList = (PullToRefreshListView) main.findViewById(R.id.listView);

        makeCards(1, "new");
        // The list is put at its top first, the position this test's name says the floating button
        // reloads from.
        list.setSelection(0);
        advance(100);
        click(main.findViewById(R.id.floatingButton));
        advance(1000);
        assertEquals("new 0", cards(list).getCard(0).getDesc());
        // The reload through the button must not leave the pull-to-refresh view stuck refreshing;
        // the pull afterwards checks that a normal refresh still brings in the newest card.
        assertFalse(pullList.isRefreshing());

        makeCards(1, "later");
        pull(main);
        assertEquals("later 0", cards(list).getCard(0).getDesc());
    }

    @Test
    public void j20_cardDetailWithGoodsAndTags() throws Exception {
        signIn("13800000002", "secret2");
        makeCards(1, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();
        click(shownRow(homeFeed(main), 0).findViewById(R.id.v_click));
        CardDetailActivity detail = follow();
        String text = visibleText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("look 0"));
        // makeCards gives every card the first label of the catalog, so that label's name must
        // appear on the detail screen.
        assertTrue(text, text.contains(server.store().catalog.labels.get(0).name));
        GridView grid = (GridView) detail.findViewById(R.id.grid_view);
        // The grid's adapter is a wrapper, so the CardGoodsAdapter is taken from behind it.
        CardGoodsAdapter goods = (CardGoodsAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        // makeCards attaches two goods to each card, hence 2.
        assertEquals(2, goods.getCount());
        String goodsId = goods.getGoods(0).getId();

        // tagged picks the button whose update_position tag is 0, that is, the one belonging to
        // the first goods.
        click(tagged(grid, R.id.btn_collect, R.id.update_position, 0));
        click(tagged(grid, R.id.btn_wardrobe, R.id.update_position, 0));
        assertTrue(goods.getGoods(0).isCollect());
        assertTrue(goods.getGoods(0).isWardrobe());
        synchronized (server.store()) {
            assertTrue(server.store().collected(me.uid).containsKey(goodsId));
            assertTrue(server.store().closet(me.uid).containsKey(goodsId));
        }
        // A second wardrobe click toggles it off and removes the goods from the closet, while the
        // collect state set above is left alone.
        click(tagged(grid, R.id.btn_wardrobe, R.id.update_position, 0));
        assertFalse(goods.getGoods(0).isWardrobe());
        synchronized (server.store()) {
            assertFalse(server.store().closet(me.uid).containsKey(goodsId));
        }

        // The cover of the same goods opens its detail screen with that goods' id.
        click(tagged(grid, R.id.iv_cover, R.id.update_position, 0));
        Intent intent = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(goodsId, ((Goods) intent.getParcelableExtra("extra.goods")).getId());
    }

    @Test
    public void j21_likeAndUnlikeACard() throws Exception {
        signIn("13800000002", "secret2");
        makeCards(1, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        Store.Card card = onlyCard();

        // The like count text is also the like toggle.
        click(shownRow(list, 0).findViewById(R.id.tv_like_count));
        assertEquals(main.getString(R.string.card_like, 1), likeText(list));
        synchronized (server.store()) {
            assertTrue(card.likes.containsKey(me.uid));
            // Liking someone else's card adds exactly one notice to the store.
            assertEquals(1, server.store().notices.size());
        }
        // A second click undoes the like, and the count text goes back to 0.
        click(shownRow(list, 0).findViewById(R.id.tv_like_count));
        assertEquals(main.getString(R.string.card_like, 0), likeText(list));
        synchronized (server.store()) {
            assertFalse(card.likes.containsKey(me.uid));
        }
    }

    @Test
    public void j21_likeRefusedByTheServerIsRolledBack() throws Exception {
        signIn("13800000002", "secret2");
        makeCards(1, "look");
        signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        // the author deletes the card meanwhile, as the delete route does
        synchronized (server.store()) {
            // Removing the card and listing its id in deletedCards mirrors the delete route, while
            // the feed still shows the card it loaded before.
            Store.Card card = onlyCard();
            server.store().cards.remove(card.id);
            server.store().deletedCards.add(card.id);
        }

        // The server refuses the like. The row ends up not liked with a count of 0, and the toast
        // explains why.
        click(shownRow(list, 0).findViewById(R.id.tv_like_count));
        assertFalse(cards(list).getCard(0).isLike());
        assertEquals(main.getString(R.string.card_like, 0), likeText(list));
        assertEquals("This look has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j22_collectAndUncollectACard() throws Exception {
        signIn("13800000002", "secret2");
        makeCards(1, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        Store.Card card = onlyCard();

        // The collect count text works like the like count: each click toggles, and the text and
        // store entry follow.
        click(shownRow(list, 0).findViewById(R.id.tv_collect_count));
        assertEquals(main.getString(R.string.card_collect, 1),
                ((TextView) shownRow(list, 0).findViewById(R.id.tv_collect_count)).getText().toString());
        synchronized (server.store()) {
            assertTrue(card.collects.containsKey(me.uid));
        }
        click(shownRow(list, 0).findViewById(R.id.tv_collect_count));
        assertEquals(main.getString(R.string.card_collect, 0),
                ((TextView) shownRow(list, 0).findViewById(R.id.tv_collect_count)).getText().toString());
        synchronized (server.store()) {
            assertFalse(card.collects.containsKey(me.uid));
        }
    }

    @Test
    public void j23_followAndUnfollowTheAuthor() throws Exception {
        Store.User author = signIn("13800000002", "secret2");
        // Both cards are the author's, so rows 0 and 1 share one author.
        makeCards(2, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);

        // Following from row 0 must also update row 1's button, because the follow state belongs
        // to the author, not to the card.
        click(shownRow(list, 0).findViewById(R.id.btn_follow));
        // every card of that author shows the new state
        assertEquals(main.getString(R.string.action_is_follow), followText(list, 0));
        assertEquals(main.getString(R.string.action_is_follow), followText(list, 1));
        synchronized (server.store()) {
            assertTrue(server.store().isFollowing(me.uid, author.uid));
        }
        // Unfollowing from row 1 resets row 0 as well, checked on the next line.
        click(shownRow(list, 1).findViewById(R.id.btn_follow));
        assertEquals(main.getString(R.string.action_follow), followText(list, 0));
        synchronized (server.store()) {
            assertFalse(server.store().isFollowing(me.uid, author.uid));
        }
    }

    @Test
    public void j25_deleteOwnCard() throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        makeCards(2, "mine");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        String id = cards(list).getCard(0).getId();
        View row = shownRow(list, 0);
        // On the viewer's own card the delete control shows and the chat control is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_del).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.v_chat).getVisibility());

        click(row.findViewById(R.id.v_del));
        // Nothing is deleted until the confirm dialog's OK is pressed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        // Two cards were made, so one remains, and it must be the other one.
        assertEquals(1, cards(list).getCount());
        assertFalse(id.equals(cards(list).getCard(0).getId()));
        synchronized (server.store()) {
            assertNull(server.store().cards.get(id));
        }

        // from the card's detail screen: the feed drops the card it reports deleted
        click(shownRow(list, 0).findViewById(R.id.v_click));
        // The intent is kept because receiveResult below must be given the same intent the feed
        // started.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CardDetailActivity detail = open(intent);
        click(detail.findViewById(R.id.delete_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver activity results by itself, so the detail screen's result
        // intent is handed to the feed here, as onActivityResult would receive it.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        settle();
        // The last remaining card was deleted from the detail screen, so the feed is now empty.
        assertEquals(0, cards(list).getCount());
        synchronized (server.store()) {
            assertTrue(server.store().cards.isEmpty());
        }
    }

    @Test
    public void j25_someoneElsesCardCannotBeDeleted() throws Exception {
        signIn("13800000002", "secret2");
        makeCards(1, "look");
        signIn("13800000001", "secret1");
        MainActivity main = openHome();
        ListView list = homeFeed(main);
        // Another user's card hides the delete control in the feed row and, below, on the detail
        // screen.
        assertEquals(View.GONE, shownRow(list, 0).findViewById(R.id.v_del).getVisibility());
        click(shownRow(list, 0).findViewById(R.id.v_click));
        CardDetailActivity detail = follow();
        assertEquals(View.GONE, detail.findViewById(R.id.delete_button).getVisibility());

        // the server refuses the request the delete button would send
        Store.Card card = onlyCard();
        // A one-element array lets the anonymous callback write the error code back to the test.
        int[] status = new int[1];
        TordeLixApplication.getInstance().addToRequestQueue(CardAPI.deleteCard(card.id, new RequestCallback<EmptyResult>() {
            public void onFailure() {
            }

            public void onError(int code, String message) {
                // Only onError sets the code, so the wait below ends only when the server answers
                // with a non-zero error.
                status[0] = code;
            }

            public void onSuccess(EmptyResult result) {
            }
        }));
        waitFor("refusal", () -> status[0] != 0);
        synchronized (server.store()) {
            // After the refusal the card is still in the store.
            assertNotNull(server.store().cards.get(card.id));
        }
    }

    @Test
    public void j25_deleteOwnCardUnderThePostedOne() throws Exception {
        signIn("13800000001", "secret1");
        makeCards(1, "mine");
        // The activity is built through an ActivityController so that a new intent can be
        // delivered to it afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app, MainActivity.HomeTab.HOME, false)).setup();
        settle();
        // The post-card intent carries the poster to the running activity, which shows the posted
        // card in the list header.
        main.newIntent(MainActivity.createPostCardIntent(app, poster("posted")));
        // Waiting until the success buttons show means the posted card has reached the header.
        waitFor("the posted card in the header", () -> main.get().findViewById(R.id.vSuccessButtons).isShown());
        ListView list = homeFeed(main.get());
        // Adapter position 0 is the card made earlier, because the posted card sits in the header,
        // outside the adapter.
        String mine = cards(list).getCard(0).getId();

        // row 0 is the card below the header, not the posted one
        click(shownRow(list, 0).findViewById(R.id.v_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        synchronized (server.store()) {
            assertNull(server.store().cards.get(mine));
            // Only the posted card is left in the store.
            assertEquals("posted", server.store().cards.values().iterator().next().desc);
        }
    }

    @Test
    public void j26_chatWithTheAuthor() throws Exception {
        Store.User author = signIn("13800000002", "secret2");
        makeCards(1, "look");
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = openHome();

        // The chat control on an author's card creates the direct chat between viewer and author
        // on the server.
        click(shownRow(homeFeed(main), 0).findViewById(R.id.v_chat));
        Store.Chat chat;
        synchronized (server.store()) {
            chat = server.store().directChat(me.uid, author.uid);
        }
        assertNotNull(chat);
        Intent intent = nextStarted();
        Chat opened = intent.getParcelableExtra("extra.chat");
        assertEquals(chat.id, opened.getId());
        // The opened chat is typed GROUP.
        assertEquals(Chat.ChatType.GROUP, opened.getChatType());
        ChatMessageActivity screen = open(intent);
        // The chat screen's text begins with the author's nickname.
        assertTrue(visibleText(screen.getWindow().getDecorView()).startsWith(author.nickname));
    }

    @Test
    public void j27_messageCenterAndUnreadCount() throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        makeCards(1, "mine");
        Store.Card card = onlyCard();
        // The second user signs in and, as that user, likes the first user's card and follows
        // them, which yields two notices.
        Store.User fan = signIn("13800000002", "secret2");
        send(CardAPI.praiseCard(card.id, true, null));
        send(UserAPI.setFollow(me.uid, true, null));
        // The card's owner logs back in to read those notices.
        logIn("13800000001", "secret1");

        MainActivity main = openHome();
        TabHome home = (TabHome) main.getSupportFragmentManager().findFragmentByTag("tab:0");
        // Two unread items, the like and the follow, show on the home tab and on the title bar
        // badge.
        assertEquals(2, home.getUnreadCount());
        TextView badge = (TextView) main.findViewById(R.id.titlebar_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        click(main.findViewById(R.id.titlebar_left_image));
        MessageCenterActivity center = follow();
        String text = visibleText(center.getWindow().getDecorView());
        assertTrue(text, text.contains(fan.nickname + " liked your look"));
        assertTrue(text, text.contains(fan.nickname + " started following you"));
        // Opening the message center marks every notice read in the store.
        synchronized (server.store()) {
            for (Store.Notice n : server.store().notices) {
                assertTrue(n.read);
            }
        }
        // newest first: the follow, then the like, which opens the liked card
        click(tagged(center.findViewById(R.id.rvMessages), R.id.vContent, R.id.tag_index, 1));
        Intent intent = nextStarted();
        assertEquals(CardDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(card.id, ((Card) intent.getParcelableExtra("extra.card")).getId());
        click(tagged(center.findViewById(R.id.rvMessages), R.id.vContent, R.id.tag_index, 0));
        assertEquals(fan.uid, ((User) nextStarted().getParcelableExtra("extra.user")).getUid());
    }

    private MainActivity openHome() {
        return open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
    }

    private static CardAdapter cards(ListView list) {
        // The feed list has header or footer views, so its adapter is a HeaderViewListAdapter, and
        // the CardAdapter is the one wrapped inside it.
        return (CardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View footer(ListView list) {
        // The list scrolls to its last position and gets 100 ms to lay out. The footer is then
        // sought among the shown children from the bottom up, by its pull_text view.
        list.setSelection(list.getCount() - 1);
        advance(100);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (list.getChildAt(i).findViewById(R.id.pull_text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no load footer");
    }

    /** The shown view with this id whose position tag (as its adapter sets it) is this position. */
    private View tagged(View root, int id, int tagKey, int position) {
        // The clock moves on first, so that views bound since the last click are laid out and
        // tagged.
        advance(100);
        View found = findTagged(root, id, tagKey, position);
        assertNotNull("no shown view at " + position, found);
        return found;
    }

    private String likeText(ListView list) {
        // Only row 0 is read, since the like tests have a single card.
        return ((TextView) shownRow(list, 0).findViewById(R.id.tv_like_count)).getText().toString();
    }

    private String followText(ListView list, int position) {
        return ((TextView) shownRow(list, position).findViewById(R.id.btn_follow)).getText().toString();
    }

    /** Pulls the list down from its top by hand, as a finger does. */
    private void pull(Activity main) {
        // The touch events go to the PullToRefreshListView. The inner list is first scrolled to
        // its top, because a pull only starts from there.
        View view = main.findViewById(R.id.listView);
        homeFeed(main).setSelection(0);
        advance(100);
        // The finger goes down at y 10, moves in 20 px steps to 400 with event times rising with
        // y, and lifts at 400 after 420 ms. That makes a 390 px drag at mid-width. Then 1000 ms
        // are allowed for the refresh.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        advance(1000);
    }

    /** A poster as the post screen hands it to the home tab: a picture and a description. */
    private CardPoster poster(String desc) throws Exception {
        // A blank 40 by 40 PNG is written to the cache dir as the picture; each call overwrites
        // the same file.
        File picture = new File(app.getCacheDir(), "poster.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CardPoster poster = new CardPoster();
        poster.setImagePath(picture.getPath());
        poster.setDesc(desc);
        // Every attribute list is set empty, so the poster carries only the picture and the
        // description.
        poster.setDraft(new Draft());
        poster.setGoodses(new Goods[0]);
        poster.setShareWayses(new CardPoster.ShareWay[0]);
        poster.setFigures(new CardAttr.Figure[0]);
        poster.setLabels(new CardAttr.Label[0]);
        poster.setScenes(new CardAttr.Scene[0]);
        poster.setFeatures(new CardAttr.Feature[0]);
        poster.setSyncToCommunity(true);
        return poster;
    }

    /** Cards made by the logged-in user through the app's CardAPI.makeCard, with two goods and a label. */
    private void makeCards(int n, String desc) {
        // Every card gets the first label of the catalog.
        String label = server.store().catalog.labels.get(0).id;
        for (int i = 0; i < n; i++) {
            // Descriptions run "desc 0" to "desc n-1", so in a newest-first feed the highest
            // number comes first, as j19 checks with "look 20".
            makeCard(desc + " " + i, label);
        }
    }
}
