/*
 * Drives the goods-picking screens end to end against the test server, whose Store is seeded and
 * read under its own lock. It covers the closet's add screen with its filter conditions, a
 * category grid with its own brand filter and keyword search, the quick-look popup reached from
 * the collected tab, the wardrobe tab's delete, remove and photo import, and a friend's closet
 * opened while building a board. Each test signs in, opens an activity, taps views and opens any
 * screen it launches from the intent that was started. Results go back by hand with receiveResult,
 * because Robolectric does not deliver one activity's result to another. Store checks run inside
 * synchronized blocks so that they see the server's writes.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.chat.SendGoodsActivity;
import com.tordelix.collocation.views.closet.AddClosetGoodsActivity;
import com.tordelix.collocation.views.conditions.ConditionsActivity;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.views.freedom.BoardState;
import com.tordelix.collocation.views.goods.AddGoodsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** The goods jobs (J35-J38): catalog filters, the quick-look popup, my goods and a friend's closet in the pickers. */
public class GoodsJobsTest extends AppTest {

    @Test
    public void j35_browseCatalogGoodsWithFilterConditions() {
        // The returned user's uid is the key under which the server saves the filter conditions
        // checked below.
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CLOSET, true));
        click(main.findViewById(R.id.titlebar_left_image));
        AddClosetGoodsActivity add = open(nextStarted());
        String text = visibleText(add.getWindow().getDecorView());
        // Before any filter, the first page lists the catalog categories, Tops and Dresses among
        // them.
        assertTrue(text, text.contains("Tops") && text.contains("Dresses"));

        // the "all" page's filter: men's goods of one brand
        click(add.findViewById(R.id.btn_all_filter));
        // The request intent is kept so that the conditions screen's result can be handed back
        // under the same request.
        Intent filter = nextStarted();
        ConditionsActivity conditions = open(filter);
        clickRow(conditions, "Men");
        // Switches the conditions screen to its brand page by tapping the page title's text.
        click(findText(conditions.getWindow().getDecorView(), app.getString(ConditionsActivity.ConditionPage.BRAND.titleResId)));
        clickRow(conditions, "Aurora");
        click(conditions.findViewById(R.id.btnSave));
        assertTrue(conditions.isFinishing());
        // Robolectric does not route the finished screen's result to the add screen, so the test
        // passes back the request intent, result code and data itself.
        shadowOf(add).receiveResult(filter, shadowOf(conditions).getResultCode(), shadowOf(conditions).getResultIntent());
        settle();
        text = visibleText(add.getWindow().getDecorView());
        // Filtered by Men and Aurora, the header shows "Men / Aurora" and only men's categories
        // remain, so Tops is gone.
        assertTrue(text, text.contains("Men / Aurora") && text.contains("Shirts") && text.contains("Trousers") && !text.contains("Tops"));
        synchronized (server.store()) {
            // The saved conditions are looked up under the uid joined with "|1". Gson turns them
            // into JSON so the check depends only on the values, not the field layout.
            String saved = new Gson().toJson(server.store().conditions.get(me.uid + "|1"));
            assertTrue(saved, saved.contains("Aurora") && saved.contains("Men"));
        }

        // a category's goods, filtered there by brand through its own conditions screen
        clickItem(add, ExpandableListView.class, "Shirts");
        // One simulated second lets the category's first page of goods load.
        advance(1000);
        AdapterView<?> grid = findShown(add.findViewById(R.id.root_view_group), StaggeredGridView.class);
        // The category's first page holds five goods before any brand filter.
        assertEquals(5, items(grid).getCount());
        click(add.findViewById(R.id.btnAdd));
        filter = nextStarted();
        conditions = open(filter);
        clickRow(conditions, "Aurora");
        click(conditions.findViewById(R.id.btnSave));
        shadowOf(add).receiveResult(filter, shadowOf(conditions).getResultCode(), shadowOf(conditions).getResultIntent());
        settle();
        // The brand filter cuts the five goods to two, and the loop checks each one's brand name.
        assertEquals(2, items(grid).getCount());
        for (int i = 0; i < 2; i++) assertEquals("Aurora", ((Goods) items(grid).getItem(i)).getBrandName());
        assertNotNull(findText(add.findViewById(R.id.root_view_group), "Aurora"));
    }

    @Test
    public void j35_filterThatMatchesNothing() {
        signIn("13800000001", "secret1");
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CLOSET, true));
        click(main.findViewById(R.id.titlebar_left_image));
        AddClosetGoodsActivity add = open(nextStarted());
        clickItem(add, ExpandableListView.class, "Skirts");
        advance(1000);
        View list = add.findViewById(R.id.root_view_group);
        AdapterView<?> grid = findShown(list, StaggeredGridView.class);
        // The category starts with five goods, as in the browse test.
        assertEquals(5, items(grid).getCount());
        // 100 ms after its first page the list asks for the next one: let that finish first, as a
        // user's pause would (a next-page load landing on the search merges its answer into the list)
        advance(1000);

        ((EditText) findShown(list, EditText.class)).setText("no such goods");
        // A keyword that matches nothing empties the grid and shows the empty-state text.
        click(list.findViewById(R.id.btnSearch));
        assertEquals(0, items(grid).getCount());
        assertNotNull(findText(list, app.getString(2131165261)));
    }

    @Test
    public void j36_goodsQuickLookCollectAndWardrobe() {
        Store.User me = signIn("13800000001", "secret1");
        synchronized (server.store()) {
            // Seeds exactly one collected goods, so the collected tab shows it at position 0.
            server.store().collected(me.uid).put("gd0007", System.currentTimeMillis());
        }
        SendGoodsActivity send = open(new Intent(app, SendGoodsActivity.class));
        click(findText(send.getWindow().getDecorView(), app.getString(R.string.tab_collect)));
        advance(1000);
        // pageShowing limits the search to the selected pager page, so that a list on another page
        // the pager keeps is not picked instead.
        AdapterView<?> mine = findShown(pageShowing(send), AdapterView.class);
        assertEquals("gd0007", ((Goods) items(mine).getItem(0)).getId());

        clickPosition(mine, 0);
        // The popup's intent is kept so that its result can be handed back to the picker later.
        Intent popupIntent = started(SelectGoodsPopupActivity.class);
        SelectGoodsPopupActivity popup = open(popupIntent);
        advance(1000);
        String text = visibleText(popup.getWindow().getDecorView());
        assertTrue(text, text.contains("Cobalt") && text.contains("SKU-5007"));
        View wardrobe = popup.findViewById(R.id.ivWardrobe);
        assertEquals(View.VISIBLE, wardrobe.getVisibility());
        // Wardrobe adds the goods to the closet and collect then turns its collected state off, as
        // the store checks below confirm.
        click(wardrobe);
        click(popup.findViewById(R.id.ivCollect));
        synchronized (server.store()) {
            assertTrue(server.store().closet(me.uid).containsKey("gd0007"));
            assertFalse(server.store().collected(me.uid).containsKey("gd0007"));
        }

        // closing hands the changed goods back: no longer collected, so it leaves the collected list
        popup.onBackPressed();
        advance(1000);
        assertTrue(popup.isFinishing());
        Intent result = shadowOf(popup).getResultIntent();
        // With a default of true, the check fails if the extra is missing as well as if it is
        // true.
        assertFalse(result.getBooleanExtra("extra.selected", true));
        shadowOf(send).receiveResult(popupIntent, shadowOf(popup).getResultCode(), result);
        // Receiving the result removes the goods from the collected list, which empties it, while
        // the picker stays open.
        assertEquals(0, items(mine).getCount());
        assertFalse(send.isFinishing());
    }

    @Test
    public void j37_myGoodsInThePickersDeleteRemoveAndImport() throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        // One closet goods plus the album photo below give the wardrobe tab three cells, counting
        // the import cell.
        putInCloset(server.store(), me, "gd0004");
        String album;
        synchronized (server.store()) {
            Store.Goods photo = new Store.Goods();
            // A single generated id serves as both the goods id and the source id, and album keeps
            // it for the deletion check.
            photo.id = photo.sourceId = album = server.store().nextId("a", 7);
            photo.source = "album";
            photo.sourceName = "Album";
            photo.name = "Photo";
            photo.owner = me.uid;
            photo.imageKey = photo.pngKey = "c/gd0001.png";
            photo.sex = "3";
            photo.created = System.currentTimeMillis() - 5000;
            server.store().goods.put(photo.id, photo);
        }
        SendGoodsActivity send = open(new Intent(app, SendGoodsActivity.class));
        click(findText(send.getWindow().getDecorView(), app.getString(R.string.tab_my_wardrobe)));
        advance(1000);
        AdapterView<?> mine = findShown(pageShowing(send), AdapterView.class);
        // cell 0 imports a photo; then the closet goods and the album photo
        assertEquals(3, items(mine).getCount());
        assertEquals(album, ((Goods) items(mine).getItem(2)).getId());

        // delete the album photo, then take the closet goods out of the wardrobe
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(2), 2, 2);
        // Picks the first row of the dialog that the long press opened.
        clickPosition(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 0);
        settle();
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 1);
        clickPosition(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 0);
        settle();
        // Only the import cell is left.
        assertEquals(1, items(mine).getCount());
        synchronized (server.store()) {
            assertFalse(server.store().goods.containsKey(album));
            assertTrue(server.store().closet(me.uid).isEmpty());
        }

        // import: the system picker crops the photo into the file the app names
        clickPosition(mine, 0);
        // The picked photo is a 64 by 64 solid blue bitmap, answered to the picker as JPEG.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        answerPick(send, nextStarted(), photo, Bitmap.CompressFormat.JPEG, false);
        // The import finishes asynchronously, so the test polls until the list grows from 1 cell
        // to 2.
        waitFor("the imported photo in the list", () -> items(mine).getCount() == 2);
        Goods imported = (Goods) items(mine).getItem(1);
        synchronized (server.store()) {
            Store.Goods stored = server.store().goods.get(imported.getId());
            assertEquals(me.uid, stored.owner);
            // The stored goods belongs to the user, and its image blob exists under its image key.
            assertNotNull(server.store().blobs.get(stored.imageKey));
        }
    }

    @Test
    public void j38_pickFromAFriendsClosetWhileBuildingACard() {
        signIn("13800000001", "secret1");
        // The friend is created in the store without signing in, and goods are put in the friend's
        // closet.
        Store.User friend = server.store().createUser("13800000002", "x");
        putInCloset(server.store(), friend, "gd0008", "gd0016");
        User other = new User();
        other.setUid(friend.uid);
        Intent intent = new Intent(app, AddGoodsActivity.class);
        intent.putExtra("extra.add_position", -1);
        intent.putExtra("extra.friend", (Parcelable) other);
        AddGoodsActivity add = open(intent);

        // the last page is the friend's closet
        ExpandableListView categories = findShown(pageShowing(add), ExpandableListView.class);
        // Group 0 of the friend's closet lists two categories, the second named Shoes.
        assertEquals(2, categories.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Shoes", ((GoodsCategory) categories.getExpandableListAdapter().getChild(0, 1)).getName());
        clickItem(add, ExpandableListView.class, "Dresses");
        advance(1000);
        AdapterView<?> grid = findShown(add.findViewById(R.id.fragment_container), StaggeredGridView.class);
        // Of the friend's two goods, only gd0008 is in Dresses.
        assertEquals(1, items(grid).getCount());
        assertEquals("gd0008", ((Goods) items(grid).getItem(0)).getId());

        clickPosition(grid, 0);
        Intent popupIntent = started(SelectGoodsPopupActivity.class);
        SelectGoodsPopupActivity popup = open(popupIntent);
        advance(1000);
        // Select closes the popup with the chosen goods, and the test hands that result back to
        // the add screen by hand.
        click(popup.findViewById(R.id.btnSelect));
        advance(1000);
        shadowOf(add).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // Tapping the board preview finishes the add screen with a BoardState result that holds
        // the one goods picked.
        click(add.findViewById(R.id.board_preview_container));
        BoardState board = shadowOf(add).getResultIntent().getParcelableExtra("extra.board_state");
        assertEquals(1, board.getGoods().length);
        assertEquals("gd0008", board.getGoods()[0].getId());
    }

    // ---- helpers

    /** The page of the activity's pager that is selected. */
    static View pageShowing(FragmentActivity activity) {
        ViewPager pager = findShown(activity.getWindow().getDecorView(), ViewPager.class);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so the current page's fragment is found by that tag. The adapter must be of that kind
        // and the page already created, or the lookup returns null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
    }

    /** Taps the row of a list that shows exactly that text. */
    private void clickRow(Activity activity, String text) {
        View row = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        // Climbs from the matched text to the view that is a direct child of the AdapterView,
        // because getPositionForView needs the row itself.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The item click fires the list's listener as a tap would, and settle then runs what that
        // listener posts.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }
}
