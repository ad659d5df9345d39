/*
 * Exercises the personal tab and search. It checks the header's counts and links, favourite cards
 * and goods (like, share, open and uncollect), my cards and drafts with delete, the wardrobe list
 * in a bare host, and search by label and by user with its history. Tests seed the shared Store
 * under its lock with distinct timestamps so that the newest-first order of each list is known in
 * advance. They then tap through the UI and check both the list and the store. The helpers open
 * screens the way the app's title bar and tabs do.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.UserInfoActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;
import com.tordelix.collocation.views.home.TabPersonal;
import com.tordelix.collocation.views.message.MessageCenterActivity;
import com.tordelix.collocation.views.other.SettingsActivity;
import com.tordelix.collocation.views.personal.CollectionCardFragment;
import com.tordelix.collocation.views.personal.CollectionFragment;
import com.tordelix.collocation.views.personal.CollectionGoodsFragment;
import com.tordelix.collocation.views.personal.MyCardFragment;
import com.tordelix.collocation.views.personal.MyDraftFragment;
import com.tordelix.collocation.views.personal.MyFragment;
import com.tordelix.collocation.views.personal.PersonalActivity;
import com.tordelix.collocation.views.personal.UserFollowerActivity;
import com.tordelix.collocation.views.personal.UserFollowingActivity;
import com.tordelix.collocation.views.personal.UserPersonalActivity;
import com.tordelix.collocation.views.personal.WardrobeFragment;
import com.tordelix.collocation.views.search.SearchActivity;
import com.tordelix.collocation.views.search.SearchLabelFragment;
import com.tordelix.collocation.views.search.SearchUserFragment;
import com.tordelix.collocation.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** My page (J64), my favourites (J65), my cards and drafts (J66), the wardrobe list (J67), search (J68). */
public class PersonalJobsTest extends AppTest {

    @Test
    public void j64_myPageHeaderCountsAndLinks() {
        Store.User a = signIn("13800000641", "secret1");
        Store.User b = signIn("13800000642", "secret2");
        // me signs in last, after a and b exist, so its session is the current one.
        Store.User me = signIn("13800000640", "secret0");
        synchronized (server.store()) {
            me.signature = "Stripes on Sundays";
            // me follows a and b and only a follows me, so the header shows 2 Following and 1
            // Followers.
            server.store().following(me.uid).put(a.uid, 1L);
            server.store().following(me.uid).put(b.uid, 2L);
            server.store().following(a.uid).put(me.uid, 3L);
        }
        MainActivity main = openPersonalTab();
        View tab = fragment(main, TabPersonal.class).getView();
        // visibleText joins the header's texts with " | ". The second entry is a formatted string
        // that holds the user's number id.
        assertEquals(me.nickname + " | " + app.getString(2131165512, me.numId) + " | Stripes on Sundays | 2 | Following | 1 | Followers |",
                visibleText((View) tab.findViewById(R.id.ivAvatar).getParent()));

        click(tab.findViewById(R.id.vFollowing));
        Intent following = nextStarted();
        assertEquals(UserFollowingActivity.class.getName(), following.getComponent().getClassName());
        // The following list opens for my own uid.
        assertEquals(me.uid, following.getStringExtra("extra.user_id"));
        click(tab.findViewById(R.id.vFollower));
        assertEquals(UserFollowerActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(tab.findViewById(R.id.ivAvatar));
        assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main.findViewById(R.id.titlebar_right_image));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the same page on its own screen, which the message center opens
        MainActivity home = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        click(home.findViewById(R.id.titlebar_left_image));
        MessageCenterActivity center = follow();
        click(center.findViewById(R.id.titlebar_right_image));
        PersonalActivity personal = follow();
        assertEquals(me.nickname, ((TextView) personal.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("2", ((TextView) personal.findViewById(R.id.tv_following_number)).getText().toString());
        // The personal screen shows the same counts as the tab: 2 following and 1 follower.
        assertEquals("1", ((TextView) personal.findViewById(R.id.tv_follower_number)).getText().toString());
    }

    @Test
    public void j65_favouriteCardsAndGoods() {
        Store.User author = signIn("13800000651", "secret1");
        // The creation times 1 and 2 only tell the cards apart; the favourites order comes from
        // the collect times set below.
        Store.Card older = card(author, 1), newer = card(author, 2);
        Store.User me = signIn("13800000650", "secret0");
        List<Store.Goods> goods;
        synchronized (server.store()) {
            // Collect times 10 and 20 put newer first among the favourite cards, and goods.get(1)
            // first in the goods sub-tab.
            older.collects.put(me.uid, 10L);
            newer.collects.put(me.uid, 20L);
            // Takes the first two goods in the store map's iteration order, whichever they are.
            goods = new ArrayList<>(server.store().goods.values()).subList(0, 2);
            server.store().collected(me.uid).put(goods.get(0).id, 10L);
            server.store().collected(me.uid).put(goods.get(1).id, 20L);
        }
        MainActivity main = openPersonalTab();
        GridView cards = (GridView) fragment(main, CollectionCardFragment.class).getView().findViewById(R.id.grid);
        assertEquals(2, items(cards).getCount());

        // newest collected first: like, share and open the first
        click(cards.getChildAt(0).findViewById(R.id.bt_collect));
        synchronized (server.store()) {
            assertTrue(newer.likes.containsKey(me.uid));
        }
        click(cards.getChildAt(0).findViewById(R.id.bt_share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vShareLocal));
        // Saving locally ends with a toast that is awaited by polling, since the save finishes
        // asynchronously.
        waitFor("the album", () -> app.getString(R.string.share_saved_to_album).equals(ShadowToast.getTextOfLatestToast()));
        click(cards.getChildAt(0).findViewById(R.id.vContent));
        Intent detail = nextStarted();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the newer card as a Parcelable extra.
        assertEquals(newer.id, ((Card) detail.getParcelableExtra("extra.card")).getId());

        // a long press uncollects
        assertTrue(cards.getChildAt(1).findViewById(R.id.vContent).performLongClick());
        // Long-pressing older and taking the dialog's first choice uncollects it, leaving one
        // card.
        chooseInDialog(0);
        synchronized (server.store()) {
            assertFalse(older.collects.containsKey(me.uid));
        }
        assertEquals(1, items(cards).getCount());

        // the goods sub-tab, newest collected first
        check(fragment(main, CollectionFragment.class).getView().findViewById(R.id.btn_goods));
        GridView grid = (GridView) fragment(main, CollectionGoodsFragment.class).getView().findViewById(R.id.gvGoods);
        assertEquals(2, items(grid).getCount());
        // Position 0 holds goods.get(1), which was collected at 20.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent goodsDetail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), goodsDetail.getComponent().getClassName());
        assertEquals(goods.get(1).sourceId, ((Goods) goodsDetail.getParcelableExtra("extra.goods")).getSourceId());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        chooseInDialog(0);
        synchronized (server.store()) {
            // Only goods.get(0) is still collected.
            assertEquals(Arrays.asList(goods.get(0).id), new ArrayList<>(server.store().collected(me.uid).keySet()));
        }
        assertEquals(1, items(grid).getCount());
    }

    @Test
    public void j66_myCardsAndDrafts() throws Exception {
        Store.User me = signIn("13800000660", "secret0");
        // Created at 1 and 2, so newer heads the newest-first list.
        Store.Card older = card(me, 1), newer = card(me, 2);
        Store.Draft remote = new Store.Draft();
        synchronized (server.store()) {
            remote.id = server.store().nextId("d", 7);
            remote.uid = me.uid;
            remote.templateId = "";
            remote.imageKey = older.imageKey;
            remote.json = new JsonObject();
            server.store().drafts.put(remote.id, remote);
        }
        // a draft kept on the device, as the board saves it
        File image = new File(app.getCacheDir(), "draft_local.png");
        // A one-byte file is enough for the image to exist, so its deletion can be checked at the
        // end.
        Files.write(image.toPath(), new byte[]{1});
        Draft local = new Draft();
        local.setImage(image.toURI().toString());
        DraftHelper.getInstance(app).saveDraft(local);

        // the my share page: my looks, newest first; open one, delete one
        MainActivity main = openPersonalTab();
        // The personal tab's view with id my_draft_tab brings up MyCardFragment's grid. The drafts
        // sub-tab is reached later through MyFragment's view with the same id.
        check(fragment(main, TabPersonal.class).getView().findViewById(R.id.my_draft_tab));
        GridView cards = (GridView) fragment(main, MyCardFragment.class).getView().findViewById(R.id.gvGoods);
        assertEquals(2, items(cards).getCount());
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newer.id, ((Card) detail.getParcelableExtra("extra.card")).getId());
        // Deleting position 0 removes newer, leaving only older in the store.
        cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getChildAt(0), 0, 0);
        chooseInDialog(0);
        synchronized (server.store()) {
            assertEquals(Arrays.asList(older.id), new ArrayList<>(server.store().cards.keySet()));
        }
        assertEquals(1, items(cards).getCount());
        // one the server has already deleted goes from the list too, and the progress closes
        synchronized (server.store()) {
            // older is removed on the server and listed as deleted, so the next delete meets a
            // card the server no longer has.
            server.store().cards.remove(older.id);
            server.store().deletedCards.add(older.id);
        }
        cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getChildAt(0), 0, 0);
        chooseInDialog(0);
        assertEquals(0, items(cards).getCount());
        // The latest dialog is the delete's progress dialog, and it is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the drafts sub-tab: the device's, then the server's; delete both
        check(fragment(main, MyFragment.class).getView().findViewById(R.id.my_draft_tab));
        GridView drafts = (GridView) fragment(main, MyDraftFragment.class).getView().findViewById(R.id.gvGoods);
        assertEquals(2, items(drafts).getCount());
        // The device's draft comes first, matched by its local id, followed by the server's draft,
        // matched by its id.
        assertEquals(local.getLocalId(), ((Draft) drafts.getAdapter().getItem(0)).getLocalId());
        assertEquals(remote.id, ((Draft) drafts.getAdapter().getItem(1)).getId());
        // The server draft at 1 is deleted before the device draft at 0, so the draft that remains
        // is still at 0.
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(1), 1, 1);
        chooseInDialog(0);
        synchronized (server.store()) {
            assertTrue(server.store().drafts.isEmpty());
        }
        drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(0), 0, 0);
        chooseInDialog(0);
        assertEquals(0, items(drafts).getCount());
        // Deleting the device draft removes both its record and its image file.
        assertTrue(DraftHelper.getInstance(app).filterDrafts(null).isEmpty());
        assertFalse(image.exists());
    }

    @Test
    public void j67_wardrobeListWhenShown() {
        Store.User me = signIn("13800000670", "secret0");
        List<Store.Goods> goods;
        synchronized (server.store()) {
            goods = new ArrayList<>(server.store().goods.values()).subList(0, 2);
            server.store().closet(me.uid).put(goods.get(0).id, 10L);
            // Closet time 20 puts goods.get(1) first in the grid.
            server.store().closet(me.uid).put(goods.get(1).id, 20L);
        }
        // nothing in the app shows it: a bare host
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adds the fragment under the activity's content view; settle runs the commit and the
        // fragment's load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WardrobeFragment()).commit();
        settle();
        GridView grid = (GridView) fragment(host, WardrobeFragment.class).getView().findViewById(R.id.gvGoods);
        assertEquals(2, items(grid).getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(goods.get(1).sourceId, ((Goods) detail.getParcelableExtra("extra.goods")).getSourceId());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        chooseInDialog(0);
        synchronized (server.store()) {
            assertEquals(Arrays.asList(goods.get(0).id), new ArrayList<>(server.store().closet(me.uid).keySet()));
        }
        assertEquals(1, items(grid).getCount());
        // Removing goods from the wardrobe sets the app's closet-changed flag.
        assertTrue(app.isClosetChanged());
    }

    @Test
    public void j68_searchLabelsAndUsers() {
        Store.User rosa = signIn("13800000681", "secret1");
        Store.User rosalind = signIn("13800000682", "secret2");
        Store.User me = signIn("13800000680", "secret0");
        String label;
        synchronized (server.store()) {
            rosa.nickname = "Rosa Linen";
            rosalind.nickname = "Rosalind Wool";
            // The first catalog label is the term the label search is expected to find.
            label = server.store().catalog.labels.get(0).name;
        }
        SearchActivity search = openSearch();
        // the search field fills the title between the back and the search buttons
        View field = search.findViewById(R.id.titlebar_content);
        // The field's left edge meets the back button's right edge, and its right edge meets the
        // right text button's left edge; that button in turn ends at the title bar's width.
        assertEquals(search.findViewById(R.id.titlebar_left_image).getRight(), field.getLeft());
        assertEquals(search.getTitleBar().getRightTextButton().getLeft(), field.getRight());
        assertEquals(search.getTitleBar().getWidth(), search.getTitleBar().getRightTextButton().getRight());

        // tags, the type it opens on
        searchFor(search, label);
        SearchLabelFragment labels = fragment(search, SearchLabelFragment.class);
        assertEquals(View.VISIBLE, labels.contentContainer.getVisibility());
        String shown = visibleText(labels.getView().findViewById(R.id.pull_refresh_list));
        assertTrue(shown, shown.contains(app.getString(R.string.title_labels)) && shown.contains(label));
        // a later page's labels are shown after the first page's
        CardAttr.Label more = new CardAttr.Label();
        more.setName("Linen weekend");
        CardAttr page = new CardAttr();
        page.setLabels(new CardAttr.Label[]{more});
        // After clearReloading, a success carrying a one-label page is expected to add to the
        // list, so both the first label and "Linen weekend" show.
        labels.presenter.clearReloading();
        settle();
        labels.presenter.onSuccess(page);
        settle();
        shown = visibleText(labels.getView().findViewById(R.id.pull_refresh_list));
        assertTrue(shown, shown.contains(label) && shown.contains("Linen weekend"));

        // users: follow one, open one
        searchUsers(search);
        // "rosa" matches both nicknames, and Rosa Linen is listed first.
        searchFor(search, "rosa");
        ListView users = (ListView) fragment(search, SearchUserFragment.class).getView().findViewById(R.id.pull_refresh_list);
        assertEquals("Rosa Linen", ((TextView) users.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Rosalind Wool", ((TextView) users.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        // Following from the second row records that me follows rosalind.
        click(users.getChildAt(1).findViewById(R.id.btnFollow));
        synchronized (server.store()) {
            assertTrue(server.store().isFollowing(me.uid, rosalind.uid));
        }
        click(users.getChildAt(0).findViewById(R.id.vContent));
        // The personal screen is started for a result and carries rosa as a Parcelable User.
        Intent personal = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(UserPersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(rosa.uid, ((User) personal.getParcelableExtra("extra.user")).getUid());
    }

    @Test
    public void j68_searchHistoryKeepsItsOrder() {
        signIn("13800000683", "secret3");
        SearchActivity search = openSearch();
        // Searches go in as linen, " wool " and linen again. Keywords are trimmed and a repeat
        // moves to the front, so the history reads linen, wool. The blank search adds nothing and
        // shows a toast.
        searchFor(search, "linen");
        searchFor(search, " wool ");
        searchFor(search, "linen");
        searchFor(search, "  ");
        assertEquals(app.getString(2131165583), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("linen", "wool"), SearchView.loadHistory(app));
        // a later search screen goes on from the same history, here by the keyboard's search key
        SearchActivity again = openSearch();
        SearchView field = (SearchView) again.findViewById(R.id.search_view);
        field.setText("silk");
        // The keyboard's search action also runs a search, and silk goes to the front, giving
        // silk, linen, wool.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("silk", "linen", "wool"), SearchView.loadHistory(app));
    }

    @Test
    public void j68_searchWithNoResult() {
        signIn("13800000684", "secret4");
        SearchActivity search = openSearch();
        // With no matching label, the labels page shows its empty view.
        searchFor(search, "nobody by this name");
        View labels = fragment(search, SearchLabelFragment.class).getView();
        assertEquals(View.VISIBLE, labels.findViewById(android.R.id.empty).getVisibility());
        searchUsers(search);
        searchFor(search, "nobody by this name");
        View list = fragment(search, SearchUserFragment.class).getView();
        // With no matching user, the list is hidden and the title view shows the no-result text.
        assertEquals(View.GONE, list.findViewById(R.id.pull_refresh_list).getVisibility());
        assertEquals(app.getString(2131165592), ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
    }

    // ---- helpers

    /** The search screen as the home tab's title opens it. */
    private SearchActivity openSearch() {
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        click(main.findViewById(R.id.titlebar_title));
        return follow();
    }

    /** Picks the user type from the title's type popup. */
    private void searchUsers(SearchActivity search) {
        // Opens the type popup. Its rows follow SearchType order, so USER's ordinal is its
        // position in the list.
        click(search.findViewById(R.id.title_label));
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_list))
                .performItemClick(null, SearchActivity.SearchType.USER.ordinal(), 0);
        settle();
    }

    /** Types the keyword and taps the title's search button. */
    private void searchFor(SearchActivity search, String keyword) {
        ((SearchView) search.findViewById(R.id.search_view)).setText(keyword);
        // The title bar's right text button starts the search for whatever the field holds.
        click(search.getTitleBar().getRightTextButton());
    }

    /** A look of the user's, posted at the given time. */
    private Store.Card card(Store.User user, long created) {
        synchronized (server.store()) {
            // The card uses the image key of the first goods in the store's iteration order.
            // created is set after storeCard returns, inside the same lock.
            Store.Card c = storeCard(user, server.store().goods.values().iterator().next().imageKey);
            c.created = created;
            return c;
        }
    }

    /** A tap on a radio button, which checks it. */
    private void check(View button) {
        // performClick checks the radio button and fires its listener; settle then runs the
        // resulting switch.
        button.performClick();
        settle();
    }

    /** The main screen as the splash screen opens it, then its last tab button; runs the sync it starts. */
    private MainActivity openPersonalTab() {
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, true));
        // Runs the services the main screen started, including its sync, before the tab is shown.
        runStartedServices();
        // Tab buttons follow HomeTab order, so PERSONAL's ordinal is its index.
        click(tabButton(main, MainActivity.HomeTab.PERSONAL.ordinal()));
        return main;
    }
}
