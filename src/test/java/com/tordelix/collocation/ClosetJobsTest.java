/*
 * Robolectric tests that drive the closet screens against an in-process backend store. Each test
 * signs in and seeds closets in the store with catalog goods ids. It then opens activities and
 * taps views through helpers inherited from AppTest, and checks the launched intents and the
 * store, read under its lock. Hand-offs between screens are followed by hand: the next started
 * intent is read and opened, and receiveResult feeds one activity's result back to its caller in
 * the order the app expects. addAlbumPhoto builds a red-on-white test photo and walks it through
 * picking, editing, cropping and an editor, and stroke synthesizes finger paths for the grab-cut
 * editor.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.WebViewActivity;
import com.tordelix.collocation.views.add.ComplexImageEditActivity;
import com.tordelix.collocation.views.add.CropImageActivity;
import com.tordelix.collocation.views.add.ImageEditActivity;
import com.tordelix.collocation.views.add.SimpleImageEditActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.chat.FriendInfoActivity;
import com.tordelix.collocation.views.closet.AddClosetGoodsActivity;
import com.tordelix.collocation.views.closet.ClosetGoodsActivity;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

import backend.Store;

/** The closet jobs (J28-J34): categories, their goods, adding and removing goods, related outfits, goods detail. */
public class ClosetJobsTest extends AppTest {

    @Test
    public void j28_browseClosetCategoriesMineAndFriends() {
        // signIn returns the backend user whose closet the store calls below fill; the friend is
        // created directly in the store and never signs in.
        Store.User me = signIn("13800000001", "secret1");
        Store.User friend = server.store().createUser("13800000002", "x");
        // The category names expected below follow from which goods each closet holds: the
        // friend's single item is what makes Dresses appear on the friend screen and not on mine.
        putInCloset(server.store(), me, "gd0001", "gd0021");
        putInCloset(server.store(), friend, "gd0006");

        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CLOSET, true));
        String text = visibleText(main.getWindow().getDecorView());
        // The whole visible text is the assertion message, so a failure shows what the screen
        // actually rendered.
        assertTrue(text, text.contains("Tops") && text.contains("Shirts") && !text.contains("Dresses"));
        // Checks order, not just presence: the female heading must come before the male one in the
        // rendered text.
        assertTrue(text, text.indexOf(app.getString(R.string.title_female)) < text.indexOf(app.getString(R.string.title_male)));

        clickItem(main, ExpandableListView.class, "Shirts");
        Intent goods = nextStarted();
        assertEquals(ClosetGoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The category travels to ClosetGoodsActivity as a parcelable extra; cat05 is the id the
        // Shirts row must carry.
        assertEquals("cat05", ((GoodsCategory) goods.getParcelableExtra("extra.goods_category")).getId());

        User other = new User();
        other.setUid(friend.uid);
        FriendInfoActivity info = open(FriendInfoActivity.createIntent(app, other));
        text = visibleText(info.getWindow().getDecorView());
        assertTrue(text, text.contains("Dresses") && !text.contains("Tops"));
        // a friend's goods are shown, but only the owner may remove them
        clickItem(info, ExpandableListView.class, "Dresses");
        ClosetGoodsActivity friends = follow();
        AdapterView<?> grid = findShown(friends.getWindow().getDecorView(), AdapterView.class);
        // Position 2 is the first goods cell, because two action cells come first in every closet
        // goods grid in these tests.
        assertEquals("gd0006", ((Goods) items(grid).getItem(2)).getId());
        // Without a long-click listener the friend's grid offers no remove dialog, unlike j32
        // where the owner's grid has one.
        assertEquals(null, grid.getOnItemLongClickListener());
    }

    @Test
    public void j29_browseGoodsOfACategory() {
        Store.User me = signIn("13800000001", "secret1");
        putInCloset(server.store(), me, "gd0002", "gd0003", "gd0026");
        ClosetGoodsActivity closet = openCategory("Tops");

        AdapterView<?> grid = findShown(closet.getWindow().getDecorView(), AdapterView.class);
        // Two action cells (0 picks an album photo, 1 adds from the catalog) precede the goods, so
        // 2 + 2 means only two of the three seeded goods belong to Tops.
        assertEquals(2 + 2, items(grid).getCount());
        // newest first
        assertEquals("5003", ((Goods) items(grid).getItem(2)).getSourceId());
        // Position 3 is the second goods cell, the older of the two, so its detail must carry
        // source id 5002.
        clickPosition(grid, 3);
        Intent detail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", ((Goods) detail.getParcelableExtra("extra.goods")).getSourceId());
    }

    @Test
    public void j30_addCatalogGoodsToTheCloset() {
        Store.User me = signIn("13800000001", "secret1");
        putInCloset(server.store(), me, "gd0001");
        ClosetGoodsActivity closet = openCategory("Tops");
        AdapterView<?> mine = findShown(closet.getWindow().getDecorView(), AdapterView.class);
        // cell 1 adds from the catalog: the category's catalog goods open at once
        clickPosition(mine, 1);
        Intent addIntent = nextStarted();
        AddClosetGoodsActivity add = open(addIntent);
        // Gives the catalog load time to finish before the grid is read.
        advance(1000);
        // The catalog grid is searched inside root_view_group and has no action cells, so position
        // 1 is directly the second catalog goods.
        AdapterView<?> grid = findShown(add.findViewById(R.id.root_view_group), StaggeredGridView.class);
        assertEquals(5, items(grid).getCount());
        Goods picked = (Goods) items(grid).getItem(1);
        assertEquals("gd0002", picked.getId());
        clickPosition(grid, 1);
        Intent popupIntent = nextStarted();
        assertEquals(SelectGoodsPopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        SelectGoodsPopupActivity popup = open(popupIntent);
        click(popup.findViewById(R.id.btnSelect));
        advance(1000);
        assertTrue(popup.isFinishing());
        // Results are not delivered between activities automatically here, so the popup's result
        // code and intent are copied into AddClosetGoodsActivity by hand.
        shadowOf(add).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        settle();

        assertEquals(app.getString(R.string.notification_closet_collect_success), ShadowToast.getTextOfLatestToast());
        // The server reads and writes the store from its own thread, so every check of it holds
        // the store's lock.
        synchronized (server.store()) {
            assertTrue(server.store().closet(me.uid).containsKey("gd0002"));
        }
        // leaving hands the added goods back to the category screen, which shows them first
        add.finish();
        shadowOf(closet).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Still 2 + 2: the existing gd0001 plus the added gd0002 behind the two action cells, with
        // gd0002 at position 2 as the newest.
        assertEquals(2 + 2, items(mine).getCount());
        assertEquals("gd0002", ((Goods) items(mine).getItem(2)).getId());
    }

    @Test
    public void j31_addGoodsFromAnAlbumPhotoWithTheBackgroundCutOut() throws Exception {
        // A 120-pixel photo in the simple background mode; the lambda runs on the opened
        // SimpleImageEditActivity before saving.
        BufferedImage cut = addAlbumPhoto(120, R.id.vSimpleBg, SimpleImageEditActivity.class, simple -> {
            // drag the tolerance bar to the middle; on release the background is cut out
            SeekBar bar = simple.findViewById(R.id.sbClearBg);
            float y = bar.getHeight() / 2f, x = bar.getWidth() / 2f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        });
        // Shifting right by 24 leaves the alpha byte; 0 means the white border near the corner and
        // the right edge became transparent.
        assertEquals(0, cut.getRGB(2, 2) >>> 24);
        assertEquals(0, cut.getRGB(cut.getWidth() - 3, cut.getHeight() / 2) >>> 24);
        // The center lies inside the red square and must stay fully opaque red.
        assertEquals(0xffff0000, cut.getRGB(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    public void j31_savingAnAlbumPhotoUntouchedKeepsIt() throws Exception {
        BufferedImage kept = addAlbumPhoto(120, R.id.vSimpleBg, SimpleImageEditActivity.class, simple -> {});
        // With no tolerance drag the white border stays opaque white.
        assertEquals(0xffffffff, kept.getRGB(2, 2));
        assertEquals(0xffff0000, kept.getRGB(kept.getWidth() / 2, kept.getHeight() / 2));
    }

    @Test
    public void j31_cutOutWithGrabCutStrokes() throws Exception {
        // A larger 500-pixel photo for the grab-cut editor.
        BufferedImage cut = addAlbumPhoto(500, R.id.vComplexBg, ComplexImageEditActivity.class, complex -> {
            // The private maskMat field is read by reflection and polled until set, so strokes are
            // drawn only after the editor has its first mask.
            waitFor("the first mask", () -> {
                java.lang.reflect.Field mask = ComplexImageEditActivity.class.getDeclaredField("maskMat");
                mask.setAccessible(true);
                return mask.get(complex) != null;
            });
            View canvas = complex.findViewById(R.id.draw_line_view);
            float w = canvas.getWidth(), h = canvas.getHeight();
            // wipe along the edges, keep through the middle, then cut
            click(complex.findViewById(R.id.cbWipe));
            // A closed rectangle 3 pixels inside the canvas edges, ending where it started.
            stroke(canvas, 3, 3, w - 3, 3, w - 3, h - 3, 3, h - 3, 3, 3);
            click(complex.findViewById(R.id.cbRetain));
            // A horizontal stroke through the middle, from 30 % to 70 % of the width.
            stroke(canvas, w * 0.3f, h / 2, w * 0.7f, h / 2);
            click(complex.findViewById(R.id.btnCutoutDone));
        });
        assertEquals(0, cut.getRGB(2, 2) >>> 24);
        assertEquals(0, cut.getRGB(cut.getWidth() - 3, cut.getHeight() / 2) >>> 24);
        assertEquals(0xffff0000, cut.getRGB(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    /**
     * Picks a photo (a red square on a white ground) from the closet category's cell 0, crops it
     * and edits it in the given editor, saves it, and returns the goods image the server keeps.
     */
    private BufferedImage addAlbumPhoto(int size, int mode, Class<? extends Activity> editorType,
                                        java.util.function.Consumer<Activity> work) throws Exception {
        Store.User me = signIn("13800000001", "secret1");
        putInCloset(server.store(), me, "gd0001");
        ClosetGoodsActivity closet = openCategory("Tops");
        AdapterView<?> grid = findShown(closet.getWindow().getDecorView(), AdapterView.class);

        clickPosition(grid, 0);
        // For size 120 the red square spans 30 to 90 on both axes, leaving a 30-pixel white
        // border.
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(size / 4f, size / 4f, size * 3 / 4f, size * 3 / 4f, paint(Color.RED));
        // The picker intent started from cell 0 is answered with the photo encoded as PNG, which
        // leads the closet to start ImageEditActivity.
        answerPick(closet, nextStarted(), photo, Bitmap.CompressFormat.PNG, true);
        Intent editIntent = started(ImageEditActivity.class);
        ImageEditActivity edit = open(editIntent);
        // The mode id picks which editor follows the crop screen.
        click(edit.findViewById(mode));
        Intent cropIntent = started(CropImageActivity.class);
        CropImageActivity crop = open(cropIntent);
        click(crop.findViewById(R.id.btnCropDone));
        assertTrue(crop.isFinishing());
        Activity editor = open(started(editorType));
        work.accept(editor);
        click(editor.findViewById(R.id.titlebar_right_text));
        assertTrue(editor.isFinishing());
        // the result skips the crop screen (FLAG_ACTIVITY_FORWARD_RESULT) and reaches the editor, then the closet
        shadowOf(edit).receiveResult(cropIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // ImageEditActivity finishes once it has the editor's result, and its own result is then
        // fed to the closet.
        assertTrue(edit.isFinishing());
        shadowOf(closet).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // Polls until the uploaded album goods shows up, again behind the two action cells.
        waitFor("the album goods in the grid", () -> items(grid).getCount() == 2 + 2);
        Goods added = (Goods) items(grid).getItem(2);
        Store.Goods stored;
        synchronized (server.store()) {
            stored = server.store().goods.get(added.getId());
            assertTrue(server.store().closet(me.uid).containsKey(stored.id));
        }
        assertEquals(me.uid, stored.owner);
        // The goods must land in cat01, the category of the Tops screen the photo was added from.
        assertEquals("cat01", stored.categoryId);
        // The client's image URL must end with the blob key the server stored for the goods.
        assertTrue(added.getJpgImage(), added.getJpgImage().endsWith(stored.imageKey));
        // Decodes the stored image bytes so callers can test single pixels.
        return ImageIO.read(new ByteArrayInputStream(server.store().blob(stored.imageKey).bytes));
    }

    /** A finger stroke through the given points (x, y pairs) in the view's coordinates. */
    private void stroke(View view, float... xy) {
        // Every event shares this down time; only the event times advance.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                // Ten interpolated points per segment; from (3, 3) to (w - 3, 3), step 5 gives x =
                // 3 + (w - 6) / 2.
                float x = xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10, y = xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10;
                // Event times rise strictly: the segment ending at i = 2 uses offsets 21 to 30,
                // the next 41 to 50.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10 + step, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        // The up time, xy.length * 10 + 20, comes after the last move at (xy.length - 2) * 10 +
        // 10; with a single point only down and up are sent.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + xy.length * 10 + 20, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        settle();
    }

    @Test
    public void j32_removeGoodsFromTheCloset() {
        Store.User me = signIn("13800000001", "secret1");
        putInCloset(server.store(), me, "gd0002", "gd0003");
        ClosetGoodsActivity closet = openCategory("Tops");
        AdapterView<?> grid = findShown(closet.getWindow().getDecorView(), AdapterView.class);
        assertEquals("gd0003", ((Goods) items(grid).getItem(2)).getId());

        // The long-click listener is called directly on position 2, the newest goods gd0003.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
        ListView options = findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The first entry of wardrobe_goods_options is the option tapped next, which removes the
        // goods.
        assertEquals(app.getResources().getStringArray(R.array.wardrobe_goods_options)[0], options.getAdapter().getItem(0));
        clickPosition(options, 0);
        settle();

        // One goods left behind the two action cells, in both the grid and the store.
        assertEquals(1 + 2, items(grid).getCount());
        assertEquals("gd0002", ((Goods) items(grid).getItem(2)).getId());
        synchronized (server.store()) {
            assertEquals(1, server.store().closet(me.uid).size());
            assertTrue(server.store().closet(me.uid).containsKey("gd0002"));
        }
    }

    @Test
    public void j33_outfitsThatMatchMyCloset() {
        Store.User me = signIn("13800000001", "secret1");
        Store.User other = server.store().createUser("13800000002", "x");
        putInCloset(server.store(), me, "gd0002");
        // Only this card uses gd0002, the sole goods in my closet; the second card shares nothing
        // with it.
        String matching = postCard(other, "gd0002", "gd0021");
        postCard(other, "gd0010");

        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CLOSET, true));
        click(findText(main.getWindow().getDecorView(), app.getString(R.string.title_outfit)));
        settle();
        ViewPager pager = findShown(main.getWindow().getDecorView(), ViewPager.class);
        // The outfit tab is the pager's second page.
        assertEquals(1, pager.getCurrentItem());
        AdapterView<?> grid = findShown(pager, HeaderFooterGridView.class);
        assertEquals(1, items(grid).getCount());
        clickPosition(grid, 0);
        Intent detail = nextStarted();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card travels as a parcelable extra and must be the matching one.
        assertEquals(matching, ((Card) detail.getParcelableExtra("extra.card")).getId());
    }

    @Test
    public void j34_goodsDetailCollectWardrobeSourceAndRelatedCards() {
        Store.User me = signIn("13800000001", "secret1");
        Store.User other = server.store().createUser("13800000002", "x");
        putInCloset(server.store(), me, "gd0002");
        String card = postCard(other, "gd0002");
        ClosetGoodsActivity closet = openCategory("Tops");
        // Position 2 is gd0002, the only goods in the closet.
        clickPosition(findShown(closet.getWindow().getDecorView(), AdapterView.class), 2);
        GoodsDetailActivity detail = follow();

        String text = visibleText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("Birch") && text.contains("SKU-5002") && text.contains("Shop Two"));
        TextView wardrobe = detail.findViewById(R.id.btnWardrobe);
        assertEquals(app.getString(R.string.str_00e0), wardrobe.getText().toString());

        click(detail.findViewById(R.id.ivCollect));
        // Tapping the wardrobe button here takes the goods out of the closet, as the store check
        // below shows, and its label changes.
        click(wardrobe);
        assertEquals(app.getString(R.string.str_00dc), wardrobe.getText().toString());
        synchronized (server.store()) {
            assertTrue(server.store().collected(me.uid).containsKey("gd0002"));
            assertFalse(server.store().closet(me.uid).containsKey("gd0002"));
        }

        // the source link opens in the app's web screen
        TextView source = detail.findViewById(R.id.tvSource);
        // The source text must hold exactly one clickable span, which is clicked directly instead
        // of by touch.
        WebSpan[] links = ((Spanned) source.getText()).getSpans(0, source.length(), WebSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(source);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must point at the goods' own image path.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/c/gd0002.png"));

        // the outfits using the goods
        AdapterView<?> cards = findShown(detail.findViewById(R.id.flFooter), AdapterView.class);
        assertEquals(1, items(cards).getCount());
        clickPosition(cards, 0);
        assertEquals(card, ((Card) nextStarted().getParcelableExtra("extra.card")).getId());
    }

    // ---- helpers

    /** A community card by that user made of those goods; returns its id. */
    private String postCard(Store.User owner, String... goodsIds) {
        synchronized (server.store()) {
            // Every posted card gets the same image path whatever goods it lists; only the goods
            // ids differ.
            Store.Card c = storeCard(owner, "c/gd0001.png", goodsIds);
            c.desc = "look " + c.id;
            return c.id;
        }
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** Opens the closet tab and taps a category there, following to its goods screen. */
    private ClosetGoodsActivity openCategory(String name) {
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.CLOSET, true));
        clickItem(main, ExpandableListView.class, name);
        // follow opens the activity the category tap started and returns it.
        return follow();
    }
}
