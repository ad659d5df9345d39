/*
 * Drives the app's chat screens under Robolectric against an in-process store, with one test per
 * chat job. Each test seeds users, chats and messages directly into the shared store, opens
 * activities with real intents, taps their views, and then checks both the widgets and the store.
 * The app acts as the user created with signIn, so the messages it sends carry that user's uid. A
 * screen started by a tap is only recorded: the test takes its intent with nextStarted, opens it
 * by hand, and passes its result back with receiveResult. Every read and write of the store here
 * is done while holding the store's monitor.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.chat.AddMemberActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.chat.GroupChatEditActivity;
import com.tordelix.collocation.views.chat.SelectGroupMemberActivity;
import com.tordelix.collocation.views.chat.SendGoodsActivity;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;
import com.tordelix.collocation.views.goods.AddGoodsMyFragment;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.views.post.PostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The chat jobs J49-J56, each between two users on the replacement server. */
public class ChatJobsTest extends AppTest {

    /**
     * Seeds one message from a to the signed-in b, then expects the chat tab to show a single row
     * with a's name and that text.
     */
    @Test
    public void j49_chatListPolledAndSwipeDeleted() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        Store.Chat chat = chat(a, b);
        post(chat, a, "hello Bob");
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        ListView list = (ListView) main.findViewById(R.id.pull_refresh_list);
        assertEquals(1, rows(list));
        assertTrue(visibleText(list).contains("Alice | "));
        assertTrue(visibleText(list).contains("hello Bob"));

        // the tab polls the list once a minute
        post(chat, a, "are you there?");
        // Advancing the clock by a full minute lets the tab's poll fetch the second message, so
        // the row now shows the new text and a field that reads 2.
        advance(60 * 1000);
        assertTrue(visibleText(list), visibleText(list).contains("are you there?"));
        assertTrue(visibleText(list).contains(" 2 | "));

        // the row's swipe menu item deletes the session
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The row's first child is the swipe menu, and that menu's first child is the delete item;
        // clicking it directly avoids simulating the swipe.
        click(((ViewGroup) row.getChildAt(0)).getChildAt(0));
        assertEquals(0, rows(list));
        // Deleting hides the chat only for b, the user who deleted it; a stays a visible member.
        synchronized (server.store()) {
            assertTrue(chat.members.get(b.uid).hidden);
            assertFalse(chat.members.get(a.uid).hidden);
        }
    }

    @Test
    public void j50_conversationReadSendOlderAndMarkRead() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        Store.Chat chat = chat(a, b);
        for (int i = 1; i <= 25; i++) {
            post(chat, a, "line " + i);
        }
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        ListView chats = (ListView) main.findViewById(R.id.pull_refresh_list);
        // The tap only records a start request. The intent is built into a controller here so the
        // test keeps the controller and can pause and stop the activity later.
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        ActivityController<ChatMessageActivity> controller = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
        settle();
        ChatMessageActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_messages);
        assertEquals(20, rows(list));
        assertTrue(visibleText(list).contains("line 25"));
        // she is no friend yet: the stranger prompt shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_prompt).getVisibility());

        // send a text: the other user reads it on the server
        EditText input = (EditText) activity.findViewById(R.id.edt_content);
        input.setText("hi Alice");
        click(activity.findViewById(R.id.btn_send));
        // A successful send clears the input field. This is what makes the next click a send with
        // empty text.
        assertEquals("", input.getText().toString());
        synchronized (server.store()) {
            Store.Msg last = chat.msgs.get(chat.msgs.size() - 1);
            assertEquals(b.uid, last.senderId);
            assertEquals("hi Alice", last.text);
        }
        // an empty text sends nothing
        click(activity.findViewById(R.id.btn_send));
        synchronized (server.store()) {
            // The count is 26, which is the 25 seeded messages plus "hi Alice"; the click with the
            // empty field added nothing.
            assertEquals(26, chat.msgs.size());
        }

        // the other user's reply comes in with the poll
        post(chat, a, "hi Bob");
        // A 5000 ms advance is enough for the open conversation's poll, while the tab needed a
        // full minute.
        advance(5000);
        assertTrue(visibleText(list).contains("hi Bob"));

        // scrolling to the top loads the older messages
        list.setSelection(0);
        advance(100);
        // After moving the list to the top, the list's own scroll listener is called directly with
        // the idle state, and this is what asks for the older page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // The count is 27: the first 20 rows, plus "hi Alice" and "hi Bob", plus the 5 older
        // messages loaded now.
        assertEquals(27, rows(list));

        // leaving the chat marks the messages seen as read
        controller.pause().stop();
        settle();
        synchronized (server.store()) {
            assertTrue(chat.msgs.get(chat.msgs.size() - 1).readBy.contains(b.uid));
        }
    }

    /**
     * Puts the store's first catalog goods into b's wardrobe, keyed by goods id with the current
     * time, so the wardrobe tab has exactly one item to pick.
     */
    @Test
    public void j51_sendGoodsFromTheWardrobe() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        Store.Chat chat = chat(a, b);
        post(chat, a, "show me something");
        Store.Goods goods;
        synchronized (server.store()) {
            goods = server.store().goods.values().iterator().next();
            server.store().closet(b.uid).put(goods.id, System.currentTimeMillis());
        }
        ChatMessageActivity activity = openChat(chat).get();
        click(activity.findViewById(R.id.ibtn_send_goods));
        Intent sendIntent = nextStarted();
        SendGoodsActivity send = open(sendIntent);
        ((ViewPager) send.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The wardrobe fragment is found by its "extra.goods_type" argument, not by its place in
        // getFragments.
        settle();
        GridView grid = null;
        for (Fragment f : send.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddGoodsMyFragment && "WARDROBE".equals(f.getArguments().getString("extra.goods_type"))) {
                grid = (GridView) f.getView().findViewById(R.id.gvGoods);
            }
        }
        // the wardrobe's first cell imports a picture; the goods follow
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent popupIntent = nextStarted();
        SelectGoodsPopupActivity popup = open(popupIntent);
        click(popup.findViewById(R.id.btnSelect));
        // The popup is given a second of clock time, and the test then requires it to be finishing
        // before its result is passed on.
        advance(1000);
        assertTrue(popup.isFinishing());
        // The popup's result goes to the send screen, which must then finish; the send screen's
        // own result code and intent are then passed back to the chat.
        shadowOf(send).receiveResult(popupIntent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        settle();
        assertTrue(send.isFinishing());
        shadowOf(activity).receiveResult(sendIntent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        settle();

        // The message sent from the wardrobe is type "70". It carries the goods' source and
        // sourceId, not its store id.
        synchronized (server.store()) {
            Store.Msg last = chat.msgs.get(chat.msgs.size() - 1);
            assertEquals(b.uid, last.senderId);
            assertEquals("70", last.type);
            assertEquals(goods.source, last.goods.source);
            assertEquals(goods.sourceId, last.goods.sourceId);
        }
        ListView list = (ListView) activity.findViewById(R.id.lv_messages);
        // The list shows two rows: a's seeded text and the goods message.
        assertEquals(2, rows(list));
    }

    /**
     * Three users make chat() create a group. This is why the member picker appears before the
     * card board.
     */
    @Test
    public void j52_makeACardForAGroupMemberAndSendIt() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        Store.User b = signIn("13800000002", "secret");
        Store.Chat group = chat(a, b, c);
        post(group, a, "who makes a look for me?");
        ChatMessageActivity activity = openChat(group).get();
        click(activity.findViewById(R.id.btn_make_card));

        // the group's members but oneself, to pick the one the card is made with
        Intent selectIntent = nextStarted();
        SelectGroupMemberActivity select = open(selectIntent);
        ExpandableListView members = (ExpandableListView) select.findViewById(R.id.elv_pick_list);
        assertTrue(visibleText(members).contains("Alice"));
        assertTrue(visibleText(members).contains("Carol"));
        // The signed-in b is left out of the members offered.
        assertFalse(visibleText(members).contains(b.nickname));
        clickChild(members, "Alice");
        Intent boardIntent = nextStarted();
        assertEquals(FreedomBoardActivity.class.getName(), boardIntent.getComponent().getClassName());
        assertEquals("action.send_to_chat", boardIntent.getAction());
        // FLAG_ACTIVITY_FORWARD_RESULT sends the board's eventual result to the chat that started
        // the picker, under the picker's request. This is why the post result below is delivered
        // against selectIntent.
        assertTrue((boardIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The friend passed to the board is a, the member who was tapped.
        assertEquals(a.uid, ((User) boardIntent.getParcelableExtra("extra.friend")).getUid());
        assertTrue(select.isFinishing());

        // the board's picture goes to the post screen, which hands the poster back to the chat
        Intent postIntent = PostActivity.createIntent(app, picture(), new Goods[]{goods()}, null, new Draft())
                .setAction("action.send_to_chat")
                .putExtra("extra.friend", (Parcelable) boardIntent.getParcelableExtra("extra.friend"));
        PostActivity post = open(postIntent);
        // Tapping the title bar's right text button publishes the poster, and the post screen then
        // finishes with its result.
        click(post.getTitleBar().getRightTextButton());
        assertTrue(post.isFinishing());
        shadowOf(activity).receiveResult(selectIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // the picture goes up to the upload host first, then the card is made in the chat
        waitFor("the card in the chat", () -> {
            synchronized (server.store()) {
                return "40".equals(group.msgs.get(group.msgs.size() - 1).type);
            }
        });
        settle();

        synchronized (server.store()) {
            Store.Msg last = group.msgs.get(group.msgs.size() - 1);
            assertEquals(b.uid, last.senderId);
            Store.Card card = server.store().cards.get(last.cardId);
            // The card is tied to the group, records a as its card user, and its image key must
            // exist among the store's blobs, which shows the upload reached the server.
            assertEquals(group.id, card.groupId);
            assertEquals(a.uid, card.cardUid);
            assertTrue(server.store().blobs.containsKey(card.imageKey));
        }
    }

    /**
     * The AGREED friendship means no stranger prompt should block requests. Two pending asks from
     * a are seeded, both with subType "1000".
     */
    @Test
    public void j53_askForACardAndAnswerRequests() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        friendship(a, b, Store.Friendship.AGREED);
        Store.Chat chat = chat(a, b);
        Store.Msg first = ask(chat, a);
        Store.Msg second = ask(chat, a);
        ChatMessageActivity activity = openChat(chat).get();
        ListView list = (ListView) activity.findViewById(R.id.lv_messages);

        // asking the friend for a card
        click(activity.findViewById(R.id.btn_request_make_card));
        synchronized (server.store()) {
            Store.Msg last = chat.msgs.get(chat.msgs.size() - 1);
            // b's own request is stored as type "10" with subType "1000", the same values the ask
            // helper seeds.
            assertEquals("10", last.type);
            assertEquals(b.uid, last.senderId);
            assertEquals("1000", last.subType);
        }
        // Three rows: the two asks from a plus b's own request.
        waitFor("own request shown", () -> rows(list) == 3);

        // refusing the first request of the friend, then accepting the second and making the card
        click(answerButton(list, R.id.btnRefuse));
        synchronized (server.store()) {
            assertEquals("1002", first.subType);
            assertEquals("1000", second.subType);
        }
        // Refusing starts no screen.
        assertNull(nextStarted());
        // Accepting the second ask moves it to "1001" and opens the board for a.
        click(answerButton(list, R.id.btnAccept));
        synchronized (server.store()) {
            assertEquals("1001", second.subType);
        }
        Intent board = nextStarted();
        assertEquals(FreedomBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("action.send_to_chat", board.getAction());
        assertEquals(a.uid, ((User) board.getParcelableExtra("extra.friend")).getUid());
        // No shown accept button is left once both asks have been answered.
        assertNull(answerButton(list, R.id.btnAccept));
    }

    /**
     * Builds a card of a's from the first catalog goods and reuses that goods' image key. It then
     * posts a type "40" message that points at the card and a type "70" message carrying the
     * goods.
     */
    @Test
    public void j54_openCardAndGoodsFromMessagesAndRemixTheCard() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User b = signIn("13800000002", "secret");
        friendship(a, b, Store.Friendship.AGREED);
        Store.Chat chat = chat(a, b);
        Store.Card card;
        Store.Goods goods;
        synchronized (server.store()) {
            Store store = server.store();
            goods = store.goods.values().iterator().next();
            card = new Store.Card();
            card.id = store.nextId("c", 7);
            card.uid = a.uid;
            card.imageKey = goods.imageKey;
            card.templateId = "";
            card.goodsIds.add(goods.id);
            card.created = System.currentTimeMillis();
            store.cards.put(card.id, card);
            Store.Msg image = store.post(chat, a.uid, "40", null);
            image.cardId = card.id;
            image.cardKey = card.imageKey;
            Store.Msg sent = store.post(chat, a.uid, "70", null);
            sent.goods = new Store.MsgGoods();
            sent.goods.source = goods.source;
            sent.goods.sourceId = goods.sourceId;
        }
        ChatMessageActivity activity = openChat(chat).get();
        ListView list = (ListView) activity.findViewById(R.id.lv_messages);
        assertEquals(2, rows(list));
        // row() maps adapter positions to children, so index 0 is the card message and index 1 is
        // the goods message.
        View imageRow = row(list, 0);
        View goodsRow = row(list, 1);

        click(imageRow.findViewById(R.id.vMsgContent));
        Intent detail = nextStarted();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card detail screen receives a card whose id matches the stored card.
        assertEquals(card.id, ((Card) detail.getParcelableExtra("extra.card")).getId());
        click(goodsRow.findViewById(R.id.vMsgContent));
        Intent goodsDetail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), goodsDetail.getComponent().getClassName());
        assertEquals(goods.sourceId, ((Goods) goodsDetail.getParcelableExtra("extra.goods")).getSourceId());

        // remixing the received card loads its template from the server and opens the board
        click(imageRow.findViewById(R.id.btnMakeCard));
        Intent board = nextStarted();
        assertEquals(FreedomBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("action.send_to_chat", board.getAction());
        // Remixing the card gives the board a draft whose card id is the card's id.
        assertEquals(card.id, ((Draft) board.getParcelableExtra("extra.draft")).getCardId());
        // remixing the goods puts it on a new board
        click(goodsRow.findViewById(R.id.btnMakeCard));
        board = nextStarted();
        assertEquals(FreedomBoardActivity.class.getName(), board.getComponent().getClassName());
        // Remixing the goods gives the board the goods itself, matched by sourceId.
        assertEquals(goods.sourceId, ((Goods) board.getParcelableExtra("extra.goods")).getSourceId());
    }

    /**
     * Two AGREED friendships make both a and c appear in the picker. The same title button is
     * checked from the tab and from a one-to-one chat.
     */
    @Test
    public void j55_createAGroupChatFromAOneToOneChat() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        Store.User b = signIn("13800000002", "secret");
        friendship(a, b, Store.Friendship.AGREED);
        friendship(c, b, Store.Friendship.AGREED);
        Store.Chat chat = chat(a, b);
        post(chat, a, "let's ask Carol");

        // the chat tab's title button opens the picker for a new group
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CHAT, false));
        click(main.findViewById(R.id.titlebar_right_image));
        Intent fromTab = nextStarted();
        assertEquals(AddMemberActivity.class.getName(), fromTab.getComponent().getClassName());
        assertEquals("action.add_group", fromTab.getAction());

        // in a one-to-one chat the same button starts it with the friend already in
        ChatMessageActivity activity = openChat(chat).get();
        click(activity.findViewById(R.id.titlebar_right_image));
        AddMemberActivity picker = open(nextStarted());
        ExpandableListView friends = (ExpandableListView) picker.findViewById(R.id.elv_pick_list);
        assertTrue(visibleText(friends).contains("Alice"));
        assertTrue(visibleText(friends).contains("Carol"));
        clickChild(friends, "Carol");
        click(picker.getTitleBar().getRightTextButton());

        Store.Chat group;
        synchronized (server.store()) {
            // The one-to-one chat is not a group, so the only group in the store is the new one;
            // get() fails the test if none was made.
            group = server.store().chats.values().stream().filter(g -> g.group).findFirst().get();
            assertEquals(b.uid, group.creator);
            // The group has exactly three members: b as creator, a carried over from the chat, and
            // the picked c.
            assertEquals(3, group.members.size());
            assertTrue(group.members.keySet().containsAll(Arrays.asList(a.uid, b.uid, c.uid)));
        }
        Intent opened = nextStarted();
        assertEquals(ChatMessageActivity.class.getName(), opened.getComponent().getClassName());
        // The opened chat is passed as a GROUP chat with the new group's id. The picker must
        // finish once it has opened the chat.
        Chat shown = opened.getParcelableExtra("extra.chat");
        assertEquals(group.id, shown.getId());
        assertEquals(Chat.ChatType.GROUP, shown.getChatType());
        assertTrue(picker.isFinishing());
    }

    /**
     * chat(b, a, c) makes b the creator of a group with members in the order b, a, c. Only d is
     * b's friend, so d can be added later.
     */
    @Test
    public void j56_editAGroupChat() throws Exception {
        Store.User a = user("13800000001", "Alice");
        Store.User c = user("13800000003", "Carol");
        Store.User d = user("13800000004", "Dora");
        Store.User b = signIn("13800000002", "secret");
        friendship(d, b, Store.Friendship.AGREED);
        Store.Chat group = chat(b, a, c);
        post(group, a, "hi all");
        ActivityController<ChatMessageActivity> chat = openChat(group);
        click(chat.get().findViewById(R.id.titlebar_right_image));
        Intent editIntent = nextStarted();
        GroupChatEditActivity edit = open(editIntent);
        GridView grid = (GridView) edit.findViewById(R.id.gview);
        assertTrue(visibleText(grid).contains("Carol"));

        // name, own nickname and open access
        EditText name = (EditText) edit.findViewById(R.id.edt_group_name);
        name.setText("Weekend");
        // Each field is committed by its IME done action, not by leaving the field.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText nickname = (EditText) edit.findViewById(R.id.edt_nickname);
        nickname.setText("Bobby");
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.findViewById(R.id.cb_open).performClick();
        settle();
        synchronized (server.store()) {
            assertEquals("Weekend", group.name);
            assertEquals("Bobby", group.members.get(b.uid).nickname);
            // Checking cb_open stores 1 in accessOpen.
            assertEquals(1, group.accessOpen);
        }
        // The grid now shows b's new nickname.
        assertTrue(visibleText(grid).contains("Bobby"));

        // delete a member: the footer tile switches to delete mode (tiles: add, delete, members)
        click(grid.getChildAt(1).findViewById(R.id.ivPhoto));
        click(grid.getChildAt(4).findViewById(R.id.ivDelete));
        assertFalse(visibleText(grid).contains("Carol"));
        // add a friend through the picker
        click(grid.getChildAt(0).findViewById(R.id.ivPhoto));
        Intent pickIntent = nextStarted();
        AddMemberActivity picker = open(pickIntent);
        clickChild((ExpandableListView) picker.findViewById(R.id.elv_pick_list), "Dora");
        click(picker.getTitleBar().getRightTextButton());
        // The picker's result is delivered to the edit screen, which adds d to the group on the
        // server.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        synchronized (server.store()) {
            // The member keys come back in insertion order: b, a, then the newly added d in c's
            // place.
            assertEquals(Arrays.asList(b.uid, a.uid, d.uid), new ArrayList<>(group.members.keySet()));
        }
        assertTrue(visibleText(grid).contains("Dora"));

        // leaving the group closes its chat
        click(edit.findViewById(R.id.btn_exit));
        // Exit opens a dialog; the first item of its option list confirms leaving.
        ListView options = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(options.getChildAt(0), 0, 0);
        settle();
        synchronized (server.store()) {
            assertFalse(group.members.containsKey(b.uid));
        }
        assertTrue(edit.isFinishing());
        // The edit screen's result, delivered to the chat, makes the chat finish too.
        shadowOf(chat.get()).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(chat.get().isFinishing());
    }

    /** The view of the message at this index of the adapter's list. */
    private static View row(ListView list, int index) {
        // Child index = header count + message index − first visible position. For example, with
        // one header and the list scrolled to position 0, message 1 is child 2.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** Taps the row of the expandable list that shows this name. */
    private void clickChild(ExpandableListView list, String name) {
        // Only rows that are laid out are searched. The flat position adds the first visible
        // position to the child's index, and the adapter supplies the item id for that position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (visibleText(row).contains(name)) {
                int flat = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
                settle();
                return;
            }
        }
        // A name that no visible row shows fails the test.
        throw new AssertionError("no row shows " + name);
    }

    /** Opens a chat as a link to it does (TabChat.handleArguments): a Chat with its id. */
    private ActivityController<ChatMessageActivity> openChat(Store.Chat chat) {
        // Only the id is set, so the chat screen has to load everything else about the chat
        // itself.
        Chat link = new Chat();
        link.setId(chat.id);
        ActivityController<ChatMessageActivity> controller =
                Robolectric.buildActivity(ChatMessageActivity.class, ChatMessageActivity.newIntent(app, link)).setup();
        settle();
        return controller;
    }

    /** A catalog goods as the app's lists carry it. */
    private Goods goods() {
        Goods goods = new Goods();
        synchronized (server.store()) {
            // Takes the first goods in the store's map, the same iteration the tests use when they
            // seed goods.
            Store.Goods g = server.store().goods.values().iterator().next();
            goods.setId(g.id);
            goods.setSource(g.source);
            goods.setSourceId(g.sourceId);
        }
        return goods;
    }

    /** A picture file as the board writes it. */
    private String picture() throws Exception {
        // Each call overwrites the same card.jpg in the cache directory with a 64x64 bitmap
        // encoded as JPEG at quality 90.
        File file = new File(app.getCacheDir(), "card.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The button of the first make-card request that still waits for an answer. */
    private static View answerButton(ListView list, int id) {
        // Returns the first laid-out row whose view with this id is shown. Rows whose buttons are
        // hidden after an answer, or never had them, are skipped; null means none is shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(id);
            if (button != null && button.isShown()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Seeds a request from `from`: a type "10" message with the sender's nickname in its text and
     * subType "1000", the values b's own request gets in j53.
     */
    private Store.Msg ask(Store.Chat chat, Store.User from) {
        synchronized (server.store()) {
            Store.Msg m = server.store().post(chat, from.uid, "10", from.nickname + " asks you to make a look");
            m.subType = "1000";
            return m;
        }
    }

    /** A chat of these users, started by the first; a group with more than two. */
    private Store.Chat chat(Store.User... users) {
        // Collects the uids in argument order. The first user is the creator, and more than two
        // users make a group.
        List<String> uids = new ArrayList<>();
        for (Store.User u : users) {
            uids.add(u.uid);
        }
        synchronized (server.store()) {
            return server.store().newChat(users[0].uid, users.length > 2, uids);
        }
    }

    private Store.Msg post(Store.Chat chat, Store.User from, String text) {
        synchronized (server.store()) {
            // Posts a plain text message, type "0", from `from`.
            return server.store().post(chat, from.uid, "0", text);
        }
    }
}
