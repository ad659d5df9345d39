/*
 * Runs the friends screens between a signed-in user b and other users placed straight into the
 * backend store. Each test seeds friendships, follows, chats, closet goods or cards in the store,
 * guarded by its lock. It then opens the chat tab, friend info, user search, pending requests or
 * profile screens and clicks row and title-bar actions. The checks cover both the visible text and
 * the relations recorded in the store. The helpers find the pending lists by their fragment
 * argument, rows by the name they show first, card rows by their like view, and make cards
 * directly in the store.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.chat.FriendInfoActivity;
import com.tordelix.collocation.views.chat.UserCardsFragment;
import com.tordelix.collocation.views.personal.PendingMsgFragment;
import com.tordelix.collocation.views.personal.UserFollowerActivity;
import com.tordelix.collocation.views.personal.UserFollowingActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.views.search.SearchUserActivity;
import com.tordelix.collocation.views.search.SearchUserBeginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

/** The friends jobs J58-J60, J62 and J63, each between two users on the replacement server. */
public class FriendsJobsTest extends AppTest {

    @Test
    public void j58_friendProfileRemarkClosetCardsAndActions() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        // b signs in last and is the viewer; a and c only exist in the store.
        Store.User b = signIn("13800000002", "secret");
        friendship(a, b, Store.Friendship.AGREED);
        Store.Chat chat;
        synchronized (server.store()) {
            // A chat between a and b with one message gives the chat tab a row whose avatar leads
            // to a's info.
            chat = server.store().newChat(a.uid, false, Arrays.asList(a.uid, b.uid));
            server.store().post(chat, a.uid, "0", "look at my closet");
            Store.Goods goods = server.store().goods.values().iterator().next();
            // One goods in a's closet makes the info screen read "1 items"; card(a) below gives
            // her cards page exactly one card.
            server.store().closet(a.uid).put(goods.id, System.currentTimeMillis());
        }
        card(a);

        // the avatar of a chat in the chat list
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        ListView chats = (ListView) main.findViewById(R.id.pull_refresh_list);
        click(chats.getChildAt(0).findViewById(R.id.home_item_icon));
        FriendInfoActivity info = open(nextStarted());
        String text = visibleText(info.getWindow().getDecorView());
        assertTrue(text, text.contains("Alice"));
        assertTrue(text, text.contains(a.numId));
        assertTrue(text, text.contains("1 items"));
        assertEquals(1, cards(info));

        // a remark for the friend
        EditText remark = (EditText) info.findViewById(R.id.edtRemark);
        // The remark is stored trimmed ("Ali"). It is keyed by viewer uid, then friend uid, joined
        // by "|".
        remark.setText(" Ali ");
        remark.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        synchronized (server.store()) {
            assertEquals("Ali", server.store().remarks.get(b.uid + "|" + a.uid));
        }

        // for a friend the title action opens the chat with her
        click(info.getTitleBar().getRightTextButton());
        Intent opened = nextStarted();
        assertEquals(ChatMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chat.id, ((Chat) opened.getParcelableExtra("extra.chat")).getId());

        // for anyone else it asks to become friends
        User stranger = new User();
        stranger.setUid(c.uid);
        FriendInfoActivity other = open(FriendInfoActivity.createIntent(app, stranger));
        assertTrue(visibleText(other.getWindow().getDecorView()).contains("Carol"));
        click(other.getTitleBar().getRightTextButton());
        assertEquals(app.getString(R.string.send_friend_request_success), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // A request is recorded in both directions, with a different status code on each side.
            assertEquals("1", server.store().friendStatus(b.uid, c.uid));
            assertEquals("3", server.store().friendStatus(c.uid, b.uid));
        }
    }

    @Test
    public void j59_friendRequestsAgreeAndRequest() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        Store.User b = signIn("13800000002", "secret");
        // a has asked b to be friends, so the request appears in b's received list.
        friendship(a, b, Store.Friendship.REQUESTED);
        synchronized (server.store()) {
            // c follows b without being a friend, so c appears in the other pending list.
            server.store().following(c.uid).put(b.uid, System.currentTimeMillis());
        }

        // the chat tab's left title button opens the requests
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        click(main.findViewById(R.id.titlebar_left_image));
        SearchUserBeginActivity begin = open(nextStarted());
        advance(100);
        // The two lists are told apart by their fragment's extra.show_agree argument: true for
        // requests b can agree to.
        ListView received = pendingList(begin, true);
        ListView others = pendingList(begin, false);
        assertEquals(1, rows(received));
        assertTrue(visibleText(received).contains("Alice"));
        assertTrue(visibleText(others).contains("Carol"));

        // agreeing makes both friends, with a chat between them
        click(received.getChildAt(0).findViewById(R.id.action));
        synchronized (server.store()) {
            assertTrue(server.store().isFriend(a.uid, b.uid));
            assertTrue(server.store().directChat(a.uid, b.uid) != null);
        }
        assertTrue(visibleText(received).contains(app.getString(R.string.user_msg_status_done)));

        // a fan who is no friend yet can be asked
        click(others.getChildAt(0).findViewById(R.id.action));
        synchronized (server.store()) {
            assertEquals("3", server.store().friendStatus(c.uid, b.uid));
        }
        assertTrue(visibleText(others).contains(app.getString(R.string.user_msg_status_requested)));

        // a row opens the user's profile
        click(received.getChildAt(0).findViewById(R.id.vContent));
        Intent info = nextStarted();
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(a.uid, ((User) info.getParcelableExtra("extra.friend")).getUid());
    }

    @Test
    public void j60_findFriendsByNameOrPhone() throws Exception {
        Store.User a = user("13800000001", "Alice");
        // All three names contain "ali" in any case, and each has a different status with b: a is
        // a friend, d has asked, c has neither.
        Store.User c = user("13800000003", "Alicia");
        Store.User d = user("13800000004", "Alina");
        Store.User b = signIn("13800000002", "secret");
        friendship(a, b, Store.Friendship.AGREED);
        friendship(d, b, Store.Friendship.REQUESTED);
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        click(main.findViewById(R.id.titlebar_left_image));
        SearchUserBeginActivity begin = open(nextStarted());
        click(begin.findViewById(R.id.vBeginSearch));
        SearchUserActivity search = open(nextStarted());
        ListView list = (ListView) search.findViewById(R.id.pull_refresh_list);

        // a search that finds nobody shows the empty view
        search(search, "nobody");
        // A search with no result hides the list in favour of the empty view.
        assertEquals(View.GONE, list.getVisibility());
        // by phone
        search(search, d.phone);
        assertEquals(1, rows(list));
        assertTrue(visibleText(list).contains("Alina"));
        // by name: each row offers what its status calls for
        search(search, "ali");
        assertEquals(3, rows(list));
        // The row action follows each status: for Alicia it sends a request, for Alina it agrees,
        // and for Alice, already a friend, it opens the chat.
        click(row(list, "Alicia").findViewById(R.id.action));
        click(row(list, "Alina").findViewById(R.id.action));
        synchronized (server.store()) {
            assertEquals("1", server.store().friendStatus(b.uid, c.uid));
            assertTrue(server.store().isFriend(b.uid, d.uid));
        }
        click(row(list, "Alice").findViewById(R.id.action));
        Intent chat = started(ChatMessageActivity.class);
        synchronized (server.store()) {
            assertEquals(server.store().directChat(a.uid, b.uid).id, ((Chat) chat.getParcelableExtra("extra.chat")).getId());
        }
    }

    @Test
    public void j62_anotherUsersProfilePage() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        // Each user owns one card, hers for the other-profile checks and mine for the deletion at
        // the end.
        Store.Card hers = card(a);
        Store.Card mine = card(b);

        User shown = new User();
        shown.setUid(a.uid);
        shown.setNickname(a.nickname);
        UserPersonalActivity page = open(UserPersonalActivity.createIntent(app, shown));
        ListView list = findView(page.findViewById(R.id.mPullToZoomListView), ListView.class);
        advance(100);
        assertTrue(visibleText(page.findViewById(R.id.tvUserName)).contains("Alice"));
        View card = cardRow(list);

        // like and collect her card
        click(card.findViewById(R.id.tvLike));
        click(card.findViewById(R.id.tvCollect));
        synchronized (server.store()) {
            assertTrue(hers.likes.containsKey(b.uid));
            assertTrue(hers.collects.containsKey(b.uid));
        }
        // follow her from the title bar
        click(page.getTitleBar().getRightTextButton());
        synchronized (server.store()) {
            assertTrue(server.store().isFollowing(b.uid, a.uid));
        }
        // Once followed, the title button offers to cancel the follow.
        assertEquals(app.getString(R.string.cancel_single_follow), page.getTitleBar().getRightTextButton().getText().toString());
        // chat with her about the card
        click(cardRow(list).findViewById(R.id.vChat));
        Intent chat = started(ChatMessageActivity.class);
        synchronized (server.store()) {
            assertEquals(server.store().directChat(a.uid, b.uid).id, ((Chat) chat.getParcelableExtra("extra.chat")).getId());
        }

        // on one's own page a card can be deleted
        User self = new User();
        self.setUid(b.uid);
        UserPersonalActivity own = open(UserPersonalActivity.createIntent(app, self));
        ListView ownList = findView(own.findViewById(R.id.mPullToZoomListView), ListView.class);
        advance(100);
        // On one's own page the chat control is hidden and the delete control shows.
        assertEquals(View.GONE, cardRow(ownList).findViewById(R.id.vChat).getVisibility());
        click(cardRow(ownList).findViewById(R.id.vDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        synchronized (server.store()) {
            assertFalse(server.store().cards.containsKey(mine.id));
        }
        // The only own card is gone, so the list shows no rows.
        assertEquals(0, rows(ownList));
    }

    @Test
    public void j63_followersAndFollowingWithFollowToggles() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        Store.User d = user("13800000004", "Dora");
        Store.User b = signIn("13800000002", "secret");
        synchronized (server.store()) {
            // c follows a and a follows d, so a has one fan (Carol) and follows one user (Dora).
            server.store().following(c.uid).put(a.uid, System.currentTimeMillis());
            server.store().following(a.uid).put(d.uid, System.currentTimeMillis());
        }
        User shown = new User();
        shown.setUid(a.uid);
        UserPersonalActivity page = open(UserPersonalActivity.createIntent(app, shown));

        // her fans: follow one, and the row opens that user's page
        click(page.findViewById(R.id.ibtnFollower));
        UserFollowerActivity fans = open(nextStarted());
        ListView fanList = (ListView) fans.findViewById(R.id.pull_refresh_list);
        advance(100);
        assertEquals(1, rows(fanList));
        assertTrue(visibleText(fanList).contains("Carol"));
        // Following a fan changes that row's button to the cancel text.
        click(row(fanList, "Carol").findViewById(R.id.btnFollow));
        synchronized (server.store()) {
            assertTrue(server.store().isFollowing(b.uid, c.uid));
        }
        assertTrue(visibleText(fanList).contains(app.getString(R.string.cancel_single_follow)));
        click(row(fanList, "Carol").findViewById(R.id.vContent));
        Intent profile = nextStarted();
        assertEquals(UserPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(c.uid, ((User) profile.getParcelableExtra("extra.user")).getUid());

        // whom she follows: follow, then unfollow again
        click(page.findViewById(R.id.ibtnFollowing));
        UserFollowingActivity following = open(nextStarted());
        ListView followingList = (ListView) following.findViewById(R.id.pull_refresh_list);
        advance(100);
        assertEquals(1, rows(followingList));
        click(row(followingList, "Dora").findViewById(R.id.btnFollow));
        synchronized (server.store()) {
            assertTrue(server.store().isFollowing(b.uid, d.uid));
        }
        // A second click on the same button unfollows.
        click(row(followingList, "Dora").findViewById(R.id.btnFollow));
        synchronized (server.store()) {
            assertFalse(server.store().isFollowing(b.uid, d.uid));
        }
    }

    /** The number of cards the cards page shows. */
    private static int cards(FriendInfoActivity info) {
        // The cards page's grid adapter is unwrapped by items and counted.
        return items((GridView) fragment(info, UserCardsFragment.class).getView().findViewById(R.id.gridview)).getCount();
    }

    private static ListView pendingList(SearchUserBeginActivity begin, boolean received) {
        for (Fragment f : begin.getSupportFragmentManager().getFragments()) {
            if (f instanceof PendingMsgFragment && f.getArguments().getBoolean("extra.show_agree") == received) {
                return findView(f.getView(), ListView.class);
            }
        }
        throw new AssertionError("no pending list");
    }

    private void search(SearchUserActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_view)).setText(keyword);
        // The search runs from the title bar's right button; 100 ms let the results show.
        click(search.getTitleBar().getRightTextButton());
        advance(100);
    }

    /** The row of the list that shows this name. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only if the name is its whole first text piece: " | " is appended so a
            // row showing just the name still matches. "Ali" does not match "Alice | …" because
            // "Ali | " is no prefix of it.
            if ((visibleText(list.getChildAt(i)) + " | ").startsWith(name + " | ")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + name + ": " + visibleText(list));
    }

    /** The first card row of a profile page's list. */
    private static View cardRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Profile lists also hold header rows, so the first child with a like view is taken as
            // the card.
            if (list.getChildAt(i).findViewById(R.id.tvLike) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card shown");
    }

    private Store.Card card(Store.User owner) {
        synchronized (server.store()) {
            // The card reuses the first goods in the store for its image and goods id.
            Store.Goods goods = server.store().goods.values().iterator().next();
            Store.Card card = storeCard(owner, goods.imageKey, goods.id);
            card.templateId = "";
            return card;
        }
    }
}
