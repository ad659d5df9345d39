/*
 * Drives the app's create screens end to end under Robolectric. Each test signs in, opens an
 * activity, feeds it taps and synthetic multi-touch gestures, and hands results between activities
 * itself with receiveResult, because the shadow only records an intent started for a result. Board
 * content is checked through the BoardState children, and server effects are read from the
 * in-process store, inside a block synchronized on it at every access in this file. The helpers at
 * the end supply the pieces: pickGoods walks the goods picker and its popup, addGoods and
 * openBoard wrap it for an empty board, and gesture and send turn finger offsets around a point
 * into MotionEvents. Lists and grids are laid out in a fixed 480 by 800 window before any
 * getChildAt, because rows exist only after a layout pass.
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
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.Template;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.create.BeginCreateActivity;
import com.tordelix.collocation.views.create.CreateCollocationActivity;
import com.tordelix.collocation.views.create.SelectCatetoryActivity;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.views.create.TemplateListActivity;
import com.tordelix.collocation.views.freedom.AbsBoardView;
import com.tordelix.collocation.views.freedom.BoardState;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardView;
import com.tordelix.collocation.views.freedom.FreedomImageView;
import com.tordelix.collocation.views.freedom.OpenTemplateActivity;
import com.tordelix.collocation.views.freedom.OpenTemplateDraftFragment;
import com.tordelix.collocation.views.freedom.OpenTemplateMyFragment;
import com.tordelix.collocation.views.freedom.TemplateBoardActivity;
import com.tordelix.collocation.views.freedom.TemplateBoardView;
import com.tordelix.collocation.views.freedom.TemplateImageView;
import com.tordelix.collocation.views.freedom.TemplatePhView;
import com.tordelix.collocation.views.goods.AddDecorationActivity;
import com.tordelix.collocation.views.goods.AddGoodsActivity;
import com.tordelix.collocation.views.goods.SelectDecorationPopupActivity;
import com.tordelix.collocation.views.post.PostActivity;
import com.tordelix.collocation.views.template.TemplateChildView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/**
 * The create jobs (J39-J46): start creating, templates, the freedom and template boards, drafts
 * and the older collage flow, against the replacement backend.
 */
public class BoardJobsTest extends AppTest {

    /**
     * While logged out, the register gate carries the intended board intent in the
     * "extra.login_to_intent" extra. After signIn, the same MainActivity instance is clicked again
     * without being reopened, so the second click shows that the new login state is read at click
     * time. The home-tab case uses follow() to get the activity behind the click, then checks that
     * it is finishing and that the board intent comes next.
     */
    @Test
    public void j39_startCreating() {
        // logged out, the begin tab's buttons go through the register gate
        MainActivity main = open(MainActivity.createIntent(app, MainActivity.HomeTab.BEGIN, false));
        click(main.findViewById(R.id.vBeginFreedom));
        Intent gate = nextStarted();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        Intent target = gate.getParcelableExtra("extra.login_to_intent");
        assertEquals(FreedomBoardActivity.class.getName(), target.getComponent().getClassName());

        // This is a different number from the other tests, so the login state comes only from this
        // call and not from an earlier test.
        signIn("13800000001", "secret1");
        click(main.findViewById(R.id.vBeginTemplate));
        assertEquals(TemplateListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the home tab's right title button: BeginCreateActivity opens the freedom board and leaves
        main = open(MainActivity.createIntent(app, MainActivity.HomeTab.HOME, false));
        click(main.findViewById(R.id.titlebar_right_image));
        Activity begin = follow();
        assertTrue(begin instanceof BeginCreateActivity);
        assertTrue(begin.isFinishing());
        assertEquals(FreedomBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The loop keeps the last index whose badge is SHARE_LOCK, so with several locked templates
     * the last one is used, and -1 means none was found. After the reload the test reads the item
     * at that same position, so it relies on the reload keeping the list's order.
     */
    @Test
    public void j40_chooseTemplateWithShareToUnlock() {
        signIn("13800000002", "secret2");
        TemplateListActivity list = open(new Intent(app, TemplateListActivity.class));
        GridView grid = (GridView) list.findViewById(R.id.gvGoods);
        int locked = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof Template && ((Template) item).getBadge() == Template.Badge.SHARE_LOCK) {
                locked = i;
            }
        }
        assertTrue("a share-locked template is listed", locked >= 0);
        // a locked template asks to share; after the share screen returns the list reloads unlocked
        grid.performItemClick(null, locked, locked);
        // The dialog's ok button starts an SMS compose intent for a result. The test then reads
        // that intent back from the shadow instead of running a share screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        ShadowActivity.IntentForResult sms = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
        assertTrue(sms.intent.getStringExtra("sms_body").startsWith("Share this app"));
        // Passing RESULT_OK with no data plays the return from the share screen. settle then lets
        // the list reload before the badge is read.
        shadowOf(list).receiveResult(sms.intent, Activity.RESULT_OK, null);
        settle();
        Template unlocked = (Template) grid.getAdapter().getItem(locked);
        assertNull(unlocked.getBadge());
        synchronized (server.store()) {
            // Only the first unlock set in the store is read, so this relies on a single user
            // having unlocks at this point.
            assertTrue(server.store().unlocks.values().iterator().next().contains(unlocked.getId()));
        }
        // unlocked, it opens the template board
        grid.performItemClick(null, locked, locked);
        Intent board = nextStarted();
        assertEquals(TemplateBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(unlocked.getId(), ((Template) board.getParcelableExtra("extra.template")).getId());
    }

    /**
     * One long scenario on a single board. Each step starts from the child state the previous step
     * left, and most steps end with btn_done before the state is read. The state's child order
     * runs from the bottom up: index 0 is the goods that can go no further back.
     */
    @Test
    public void j41_freedomBoardAddAndEditGoods() {
        signIn("13800000003", "secret3");
        FreedomBoardActivity board = openBoard(new Intent(app, FreedomBoardActivity.class));
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        Goods first = addGoods(board, 0, 0);
        assertEquals(first.getId(), child(boardView, 0).getGoods().getId());
        assertEquals(View.VISIBLE, board.findViewById(R.id.vOptions).getVisibility());

        // drag the selected goods with one finger (the first steps go to the touch slop)
        BoardState.ChildState added = child(boardView, 0);
        // The finger moves from offset (0,0) to (40,30) in ten steps, so at step 5 it is at center
        // + (20,15). The asserts ask only for more than 20 and 15 because the touch slop takes up
        // the start of the drag.
        gesture(boardView, center(boardView, 0), new float[]{0, 0}, new float[]{40, 30});
        click(board.findViewById(R.id.btn_done));
        BoardState.ChildState moved = child(boardView, 0);
        assertTrue("moved right", moved.getX() > added.getX() + 20);
        assertTrue("moved down", moved.getY() > added.getY() + 15);

        // pinch it larger: the first finger on it, the second one the platform's minimum scaling
        // span away
        float span = ViewConfiguration.get(board).getScaledMinimumScalingSpan();
        // Finger 0 goes from offset (0,0) to (-span/2,0) and finger 1 from (span,0) to (1.5
        // span,0). The distance between them grows from span to 2 span, a factor of 2, well above
        // the 1.2 asserted.
        gesture(boardView, center(boardView, 0), new float[]{0, 0, span, 0}, new float[]{-span / 2, 0, 1.5f * span, 0});
        assertTrue("scaled", scale(child(boardView, 0)) > scale(moved) * 1.2f);

        // select it, turn it with two fingers, flip it
        selectAt(boardView, 0);
        // The fingers go from (-90,0),(90,0) to (-64,-64),(64,64). The line between them turns
        // from horizontal to 45 degrees, while its length barely changes, from 180 to
        // hypot(128,128), about 181. This makes the step a turn and not a pinch.
        gesture(boardView, center(boardView, 0), new float[]{-90, 0, 90, 0}, new float[]{-64, -64, 64, 64});
        click(board.findViewById(R.id.vFlip));
        click(board.findViewById(R.id.btn_done));
        BoardState.ChildState turned = child(boardView, 0);
        // With the [cos, -sin, sin, cos] times scale layout noted further down, a 45-degree turn
        // leaves t[0] positive (cos 45 times the scale). So a negative t[0] here can only come
        // from the flip, and t[1] is about 0.71 times the scale in size.
        assertTrue("rotated", Math.abs(turned.getTransform()[1]) > 0.1f);
        assertTrue("flipped", turned.getTransform()[0] < 0);

        // the first of two fingers lifts, a new one comes down and turns it 45 degrees around the
        // one left
        selectAt(boardView, 0);
        float angle = ((FreedomImageView) boardView.getChildAt(0)).getAngle();
        // Three pointer ids are built by hand so that a lifted finger (id 0) and a new one (id 2)
        // can be told apart. gesture() always numbers its fingers from 0.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        MotionEvent.PointerProperties[] later = {ids[1], ids[2]};
        float[] c = center(boardView, 0), pair = {-60, 0, 60, 0}, swapped = {60, 0, -60, 0}, around = {60, 0, -25, -85};
        // A pointer-down action for index 1, the second finger in each event's pointer list.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long t = SystemClock.uptimeMillis();
        send(boardView, t, t, MotionEvent.ACTION_DOWN, ids, 1, c, pair, pair, 0);
        send(boardView, t, t + 10, pointerDown, ids, 2, c, pair, pair, 0);
        // ACTION_POINTER_UP with no index bits lifts pointer index 0, which is id 0. Id 1 stays at
        // offset (60,0).
        send(boardView, t, t + 20, MotionEvent.ACTION_POINTER_UP, ids, 2, c, pair, pair, 0);
        // later lists id 1 first, so swapped keeps id 1 at (60,0) and puts the new id 2 at
        // (-60,0). f is 0, so both fingers sit at their from positions.
        send(boardView, t, t + 30, pointerDown, later, 2, c, swapped, swapped, 0);
        for (int step = 1; step <= 5; step++) {
            // Id 1 stays at (60,0) while id 2 moves from (-60,0) to (-25,-85). The vector from id
            // 1 to id 2 goes from (-120,0) to (-85,-85), an angle of 180 degrees to 225 degrees,
            // and its length goes from 120 to about 120.2. The result is a 45-degree turn around
            // the finger that stayed, with no scaling.
            send(boardView, t, t + 30 + step * 16, MotionEvent.ACTION_MOVE, later, 2, c, swapped, around, step / 5f);
        }
        // Index 1 (id 2) lifts first. The final ACTION_UP then carries only later[0], id 1, at its
        // unchanged (60,0).
        send(boardView, t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), later, 2, c, swapped, around, 1);
        send(boardView, t, t + 130, MotionEvent.ACTION_UP, later, 1, c, swapped, around, 1);
        settle();
        // The difference is taken in absolute value, so the test does not depend on which turning
        // direction counts as positive, and it allows 5 degrees either way.
        assertEquals(45, Math.abs(((FreedomImageView) boardView.getChildAt(0)).getAngle() - angle), 5);
        click(board.findViewById(R.id.btn_done));

        // a second goods goes on top and is selected: back, forward (no further than the top) and
        // back again; then the first one is cloned and the clone removed
        click(board.findViewById(R.id.btnAddGoods));
        Goods second = pickGoods(board, 1, 0);
        waitFor("two goods", () -> boardView.getChildCount() == 2 && loaded(boardView));
        // The new goods lands on top and is selected, so forward is disabled at once. One back
        // puts it at the bottom, which disables back in turn.
        assertFalse("the top goods goes no further", board.findViewById(R.id.vForward).isEnabled());
        click(board.findViewById(R.id.vBack));
        assertFalse("the bottom goods goes no further back", board.findViewById(R.id.vBack).isEnabled());
        click(board.findViewById(R.id.vForward));
        assertFalse(board.findViewById(R.id.vForward).isEnabled());
        click(board.findViewById(R.id.vBack));
        click(board.findViewById(R.id.btn_done));
        // After the last back the second goods is at state index 0, the bottom, and the first
        // goods sits above it at index 1.
        assertEquals(second.getId(), child(boardView, 0).getGoods().getId());
        assertEquals(first.getId(), child(boardView, 1).getGoods().getId());
        selectAt(boardView, 1);
        // Cloning the first goods (index 1) appends the clone as index 2, which the next selectAt
        // picks for removal.
        click(board.findViewById(R.id.vClone));
        click(board.findViewById(R.id.btn_done));
        assertEquals(3, boardView.getBoardState().getChildren().length);
        selectAt(boardView, 2);
        click(board.findViewById(R.id.vRemove));
        // The 700 ms let the removal finish before the child count is read.
        advance(700);
        assertEquals(2, boardView.getBoardState().getChildren().length);

        // undo brings the clone back, redo removes it again
        click(board.findViewById(R.id.vUndo));
        assertEquals(3, boardView.getBoardState().getChildren().length);
        click(board.findViewById(R.id.vRedo));
        assertEquals(2, boardView.getBoardState().getChildren().length);
        // Redo turns disabled once the last undone step has been redone.
        assertFalse(board.findViewById(R.id.vRedo).isEnabled());
    }

    /**
     * The while loop ends only because undo becomes disabled at the first state. If undo stayed
     * enabled, the loop would not end.
     */
    @Test
    public void j41_undoStopsAtTheFirstState() {
        signIn("13800000004", "secret4");
        FreedomBoardActivity board = openBoard(new Intent(app, FreedomBoardActivity.class));
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        View undo = board.findViewById(R.id.vUndo);
        assertFalse("nothing to undo on an empty board", undo.isEnabled());
        addGoods(board, 0, 1);
        click(board.findViewById(R.id.btn_done));
        while (undo.isEnabled()) {
            click(undo);
        }
        assertEquals(0, boardView.getChildCount());
        assertEquals(View.VISIBLE, board.findViewById(R.id.vBeginPrompt).getVisibility());
        // the empty board is the first state: a tap on the disabled undo changes nothing
        gesture(undo, new float[]{5, 5}, new float[]{0, 0}, new float[]{0, 0});
        assertEquals(0, boardView.getChildCount());
        // Undoing back to the empty board keeps the redo history, so one redo brings back the
        // single goods.
        assertTrue(board.findViewById(R.id.vRedo).isEnabled());
        click(board.findViewById(R.id.vRedo));
        assertEquals(1, boardView.getChildCount());
    }

    /**
     * Decorations come through a separate picker: list row 1 chooses the category, grid position 2
     * chooses the decoration, and its popup confirms. Both results are then handed back by hand,
     * first to the picker and then to the board.
     */
    @Test
    public void j42_decorationsFromTheirCategories() {
        signIn("13800000005", "secret5");
        FreedomBoardActivity board = openBoard(new Intent(app, FreedomBoardActivity.class));
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        click(board.findViewById(R.id.btnAddDecoration));
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        AddDecorationActivity picker = open(started.intent);
        ListView categories = (ListView) picker.findViewById(R.id.listView);
        waitFor("decoration categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() >= 3);
        layout(picker);
        // performItemClick gets the real row view from getChildAt, which exists only because
        // layout ran on the line before.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settle();
        StaggeredGridView grid = (StaggeredGridView) picker.findViewById(R.id.gvGoods);
        waitFor("decorations of the category", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        layout(picker);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult popupIntent = shadowOf(picker).getNextStartedActivityForResult();
        Decoration decoration = popupIntent.intent.getParcelableExtra("extra.decoration");
        // The decoration at grid position 2 must belong to the category chosen at list row 1. The
        // expected id is "dc02".
        assertEquals("dc02", decoration.getCategoryId());
        SelectDecorationPopupActivity popup = open(popupIntent.intent);
        click(popup.findViewById(R.id.btnSelect));
        advance(1000);
        assertTrue(popup.isFinishing());
        shadowOf(picker).receiveResult(popupIntent.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The picker is ready to be closed once the prompt panel for choosing is no longer
        // visible.
        waitFor("the preview shows it", () -> picker.findViewById(R.id.should_choose_preview_panel).getVisibility() != View.VISIBLE);
        click(picker.findViewById(R.id.board_preview_container));
        shadowOf(board).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("the sticker on the board", () -> boardView.getChildCount() == 1 && loaded(boardView));
        assertEquals(decoration.getId(), child(boardView, 0).getDecoration().getId());
        // A decoration child carries a decoration and no goods. This is how the board state tells
        // stickers from goods.
        assertNull(child(boardView, 0).getGoods());
        assertEquals(View.GONE, board.findViewById(R.id.vBeginPrompt).getVisibility());
    }

    /**
     * The template at list position 1 is expected to be "tp02". The test then fills its slots from
     * the goods picker, edits a slot, adds a second slot, empties it, and finally recreates a
     * board that was opened from a bare template draft.
     */
    @Test
    public void j43_templateBoardSlotsFromTheGoodsPicker() {
        signIn("13800000006", "secret6");
        TemplateListActivity list = open(new Intent(app, TemplateListActivity.class));
        GridView grid = (GridView) list.findViewById(R.id.gvGoods);
        grid.performItemClick(null, 1, 1);
        TemplateBoardActivity board = openBoard(nextStarted());
        TemplateBoardView boardView = (TemplateBoardView) board.findViewById(R.id.template_board_view);
        assertEquals("tp02", boardView.getTemplate().getId());
        // the three photo slots of the template, laid out in the board's size, and its fixed
        // picture on top, drawn at (530, 20, 90, 90) of 640
        assertEquals(4, boardView.getChildCount());
        TemplatePhView top = (TemplatePhView) boardView.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top.getLayoutParams();
        // The slot's width is 260 of the template's 640 units, scaled to the board's width, with 2
        // px of rounding allowed.
        assertEquals(boardView.getWidth() * 260 / 640f, lp.width, 2);
        assertTrue(boardView.getChildAt(3) instanceof TemplateImageView);
        // The picture's center, (530 + 45, 20 + 45) = (575, 65) in 640 units, is mapped onto the
        // 1020-pixel capture. With integer division this gives pixel (916, 103), and the test
        // polls that pixel until the picture has drawn.
        waitFor("the template's picture", () -> boardView.captureBitmap().getPixel(575 * 1020 / 640, 65 * 1020 / 640) == 0xff64b5f6);

        // tapping an empty slot opens the goods picker for it
        gesture(boardView, new float[]{lp.leftMargin + lp.width / 2f, lp.topMargin + lp.height / 2f}, new float[]{0, 0}, new float[]{0, 0});
        Goods first = pickGoods(board, 0, 2);
        waitFor("the slot shows the goods", () -> top.getPhoto() != null);
        assertEquals(first.getId(), top.getGoods().getId());
        // The asserts pair view child 0 with state entry 1, and later view child 1 with entry 2.
        // So the selected index counts state entries, not view children.
        assertEquals(1, boardView.getSelectedIndex());
        // the cut-out can be flipped and given a white background
        click(board.findViewById(R.id.vFlip));
        click(board.findViewById(R.id.flyWhite));
        BoardState.ChildState slot = boardView.getBoardState().getChildren()[1];
        assertEquals(Color.WHITE, slot.getEditBackgroundColor());
        assertTrue("flipped", slot.getTransform()[0] < 0);
        click(board.findViewById(R.id.btn_done));

        // "add" fills the next empty slot
        click(board.findViewById(R.id.btnAdd));
        Goods second = pickGoods(board, 2, 0);
        waitFor("the second slot", () -> ((TemplatePhView) boardView.getChildAt(1)).getPhoto() != null);
        assertEquals(second.getId(), boardView.getBoardState().getChildren()[2].getGoods().getId());
        // remove empties the selected slot again
        click(board.findViewById(R.id.vRemove));
        // Removal leaves a null entry in place rather than shifting the array, so entry 1 still
        // holds the first goods.
        assertNull(boardView.getBoardState().getChildren()[2]);
        assertEquals(first.getId(), boardView.getBoardState().getChildren()[1].getGoods().getId());

        // opened with a template draft alone, as the chat screen does, it is recreated before the
        // draft's template has come
        Draft draft = new Draft();
        draft.setTemplateId("tp02");
        synchronized (server.store()) {
            Robolectric.buildActivity(TemplateBoardActivity.class,
                    new Intent(app, TemplateBoardActivity.class).putExtra("extra.draft", draft)).setup().recreate();
        }
        settle();
    }

    /**
     * The board is built with its own controller instead of openBoard, so that it can be paused,
     * stopped and destroyed later. The two lines after setup repeat what openBoard does.
     */
    @Test
    public void j44_saveDraftAutosaveAndResume() {
        Store.User user = signIn("13800000007", "secret7");
        ActivityController<FreedomBoardActivity> controller = Robolectric.buildActivity(FreedomBoardActivity.class,
                new Intent(app, FreedomBoardActivity.class)).setup();
        FreedomBoardActivity board = controller.get();
        board.getWindow().getDecorView().requestLayout();
        advance(100);
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        Goods goods = addGoods(board, 0, 3);
        click(board.findViewById(R.id.btn_done));

        // save: the snapshot is uploaded and the draft made on the server
        click(board.findViewById(R.id.vSave));
        // Exactly one draft is expected in the store. Save is asynchronous, so the count is polled
        // under the store's lock.
        waitFor("the draft on the server", () -> {
            synchronized (server.store()) {
                return server.store().drafts.size() == 1;
            }
        });
        settle();
        assertEquals(board.getString(R.string.draft_action_save_success), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            Store.Draft draft = server.store().drafts.values().iterator().next();
            assertEquals(user.uid, draft.uid);
            assertNotNull("the snapshot was uploaded", server.store().blob(draft.imageKey));
            // The first item's model array holds the source id at position 0, the same slot
            // boardJson writes it to.
            assertEquals(goods.getSourceId(), draft.json.getAsJsonArray("items").get(0).getAsJsonObject()
                    .getAsJsonArray("model").get(0).getAsString());
        }

        // an edit that is not saved is kept when the board goes away, and offered the next time
        gesture(boardView, center(boardView, 0), new float[]{0, 0}, new float[]{40, 30});
        click(board.findViewById(R.id.btn_done));
        BoardState.ChildState edited = child(boardView, 0);
        // The controller takes the board through pause, stop and destroy, which keeps the unsaved
        // edit. A new board then offers it in a dialog, and the ok button accepts.
        controller.pause().stop().destroy();
        FreedomBoardActivity again = openBoard(new Intent(app, FreedomBoardActivity.class));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        FreedomBoardView resumed = (FreedomBoardView) again.findViewById(R.id.freedom_board_view);
        waitFor("the resumed board", () -> resumed.getChildCount() == 1 && loaded(resumed));
        // a draft keeps the goods by source and source id
        assertEquals(goods.getSourceId(), child(resumed, 0).getGoods().getSourceId());
        assertEquals(edited.getX(), child(resumed, 0).getX(), 2);
        // it is offered once
        assertNull(DraftHelper.getInstance(app).loadUnsavedDraft(null));
    }

    /**
     * before is counted first, so the wait compares with the existing local drafts and does not
     * assume there are none.
     */
    @Test
    public void j44_draftKeptLocallyWhenTheServerFails() {
        signIn("13800000008", "secret8");
        FreedomBoardActivity board = openBoard(new Intent(app, FreedomBoardActivity.class));
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        Goods goods = addGoods(board, 1, 1);
        click(board.findViewById(R.id.btn_done));
        int before = DraftHelper.getInstance(app).filterDrafts(true).size();

        // Once the server is stopped, the save cannot reach it and falls back to a local draft.
        // The test takes that draft as the last entry of filterDrafts(true).
        server.stop();
        click(board.findViewById(R.id.vSave));
        waitFor("the local draft", () -> DraftHelper.getInstance(app).filterDrafts(true).size() == before + 1);
        settle();
        List<Draft> drafts = DraftHelper.getInstance(app).filterDrafts(true);
        Draft local = drafts.get(drafts.size() - 1);
        assertTrue(local.isLocalDraft());
        // The local draft points its image at a file URI instead of an uploaded key.
        assertTrue(local.getImage().startsWith("file://"));
        assertEquals(goods.getSourceId(), local.getItems()[0].getModel()[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(board.getString(R.string.draft_action_save_draft)));
        // kept locally counts as saved: back leaves without asking
        board.onBackPressed();
        assertTrue(board.isFinishing());
    }

    /**
     * Seeds one draft and one card straight into the store inside a single synchronized block.
     * boardJson reads the store's goods and so runs under the same lock. The board then opens each
     * of them through OpenTemplateActivity, and finally deletes a draft that is already gone from
     * the server.
     */
    @Test
    public void j45_openADraftOrOneOfMyCards() {
        Store.User user = signIn("13800000009", "secret9");
        synchronized (server.store()) {
            // a draft saved on the server and a card made from the board earlier
            Store.Draft draft = new Store.Draft();
            draft.id = "d9000001";
            draft.uid = user.uid;
            draft.templateId = "0";
            draft.imageKey = "c/gd0006.png";
            draft.json = boardJson("gd0006");
            // turned 120 degrees, not flipped: [cos, -sin, sin, cos] times 0.6, as getState writes it
            draft.json.getAsJsonArray("items").get(0).getAsJsonObject()
                    .add("transform", JsonParser.parseString("[-0.3,-0.52,0.52,-0.3]"));
            // created and updated share one timestamp, as for a draft that has never been edited.
            draft.created = draft.updated = System.currentTimeMillis();
            server.store().drafts.put(draft.id, draft);
            Store.Card card = new Store.Card();
            card.id = "c9000001";
            card.uid = user.uid;
            card.imageKey = "c/gd0011.png";
            card.templateId = "0";
            card.template = boardJson("gd0011");
            // All four id lists are one shared empty list.
            card.figureIds = card.labelIds = card.sceneIds = card.featureIds = new ArrayList<>();
            card.sync = true;
            card.created = System.currentTimeMillis();
            server.store().cards.put(card.id, card);
        }
        FreedomBoardActivity board = openBoard(new Intent(app, FreedomBoardActivity.class));
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);

        // the drafts page: a tap hands the draft back to the board
        click(board.findViewById(R.id.vNewFolder));
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        OpenTemplateActivity open = open(started.intent);
        ((ViewPager) open.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        GridView drafts = pageGrid(open, OpenTemplateDraftFragment.class);
        // The adapter is polled until position 0 holds a Draft object.
        waitFor("the drafts", () -> drafts.getAdapter().getItem(0) instanceof Draft);
        drafts.performItemClick(null, 0, 0);
        assertTrue(open.isFinishing());
        shadowOf(board).receiveResult(started.intent, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        waitFor("the draft on the board", () -> boardView.getChildCount() == 1 && loaded(boardView));
        // boardJson wrote the store goods' sourceId as model[0], so this checks that the source id
        // survives the round trip into the board.
        assertEquals("5006", child(boardView, 0).getGoods().getSourceId());
        FreedomImageView restored = (FreedomImageView) boardView.getChildAt(0);
        assertFalse(restored.isFlipped());
        // For [-0.3,-0.52,0.52,-0.3], atan2(0.52, -0.3) is about 120 degrees. The determinant,
        // 0.09 + 0.2704 = 0.36, is positive, which fits the isFlipped false expected just above.
        assertEquals(120, restored.getAngle(), 1);

        // the "my" page: a tap fetches the card's board and hands it back
        click(board.findViewById(R.id.vNewFolder));
        started = shadowOf(board).getNextStartedActivityForResult();
        open = open(started.intent);
        GridView cards = pageGrid(open, OpenTemplateMyFragment.class);
        waitFor("my cards", () -> cards.getAdapter().getItem(0) instanceof Card);
        cards.performItemClick(null, 0, 0);
        settle();
        assertTrue(open.isFinishing());
        // The result carries a Draft built from the card, marked with the card's id, rather than
        // the card itself.
        Draft fromCard = shadowOf(open).getResultIntent().getParcelableExtra("extra.draft");
        assertEquals("c9000001", fromCard.getCardId());
        shadowOf(board).receiveResult(started.intent, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        // The source id is part of the wait because the board already holds one child from the
        // draft. The count alone would be met at once.
        waitFor("the card's board", () -> boardView.getChildCount() == 1 && loaded(boardView)
                && "5011".equals(child(boardView, 0).getGoods().getSourceId()));

        // deleting a draft the server already deleted (code 100) drops it and ends the progress
        click(board.findViewById(R.id.vNewFolder));
        open = open(shadowOf(board).getNextStartedActivityForResult().intent);
        ((ViewPager) open.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        GridView listed = pageGrid(open, OpenTemplateDraftFragment.class);
        waitFor("the draft", () -> listed.getAdapter().getItem(0) instanceof Draft);
        // With the drafts cleared before the delete request goes out, the server answers the
        // delete as for a draft that no longer exists.
        synchronized (server.store()) {
            server.store().drafts.clear();
        }
        // The long-click listener is called directly with row 0's view and its item id, as the
        // grid would call it.
        listed.getOnItemLongClickListener().onItemLongClick(listed, listed.getChildAt(0), 0, listed.getItemIdAtPosition(0));
        // Option 0 of the dialog is taken as the delete action.
        chooseInDialog(0);
        assertFalse("the draft is gone", listed.getAdapter().getItem(0) instanceof Draft);
        assertFalse("the progress is dismissed", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The loop picks goods 0 and then goods 1 of category 1, each through its popup. Pressing back
     * after each pick means the next round opens the category again. The collage screen then gets
     * both goods, lays them out, takes a background colour, and captures the page for the post
     * screen.
     */
    @Test
    public void j46_olderCollageFlow() {
        signIn("13800000010", "secret10");
        SelectCatetoryActivity select = open(new Intent(app, SelectCatetoryActivity.class));
        assertTrue("the category tabs", select.findViewById(R.id.rb_all).isShown());
        GridView categories = (GridView) select.findViewById(R.id.gv_categories);
        waitFor("the women's categories", () -> categories.getAdapter().getCount() > 0);
        // The adapter's item 1 is expected to be a women's category, matching the waited-for list.
        assertEquals(GoodsCategory.GoodsSex.FEMALE, ((GoodsCategory) categories.getAdapter().getItem(1)).getSex());
        for (int i = 0; i < 2; i++) {
            categories.performItemClick(null, 1, 1);
            settle();
            layout(select);
            StaggeredGridView grid = (StaggeredGridView) select.findViewById(R.id.gvGoods);
            waitFor("goods of the category", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
            layout(select);
            grid.performItemClick(grid.getChildAt(i), i, i);
            ShadowActivity.IntentForResult popupIntent = shadowOf(select).getNextStartedActivityForResult();
            SelectGoodsPopupActivity popup = open(popupIntent.intent);
            click(popup.findViewById(R.id.btnSelect));
            advance(1000);
            shadowOf(select).receiveResult(popupIntent.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            settle();
            select.onBackPressed();
            settle();
        }
        RecyclerView stay = (RecyclerView) select.findViewById(R.id.mRecyclerView);
        // The recycler shows the picks made so far, one per round of the loop.
        assertEquals(2, stay.getAdapter().getItemCount());

        // the collage screen: the two-piece layouts, filled with the goods' photos
        click(select.findViewById(R.id.btnCreate));
        CreateCollocationActivity collage = follow();
        Goods[] goods = goodsOf(collage.getIntent());
        assertEquals(2, goods.length);
        ViewPager pager = (ViewPager) collage.findViewById(R.id.collocation_pager);
        assertTrue(pager.getAdapter().getCount() > 1);
        click(collage.findViewById(R.id.btnNext));
        // btnNext moves the pager from page 0 to page 1, the page that every later check reads.
        assertEquals(1, pager.getCurrentItem());
        waitFor("the photos", () -> photosShown(collage, pager) == 2);
        // a background colour, then the title's right button captures the page for the post screen
        RecyclerView backgrounds = (RecyclerView) collage.findViewById(R.id.rcvBackgrounds);
        layout(collage);
        // The row at recycler position 2 exists only after the layout call above. Its indicator is
        // what takes the tap.
        click(backgrounds.getChildAt(2).findViewById(R.id.indicator));
        assertEquals(Color.parseColor("#ae1d24"), ((ColorDrawable) pageLayout(collage, pager).getBackground()).getColor());
        click(collage.getTitleBar().getRightTextButton());
        // The capture runs asynchronously, so the test polls for a started activity before taking
        // it.
        waitFor("the post screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent post = nextStarted();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The image path extra must name a file that the capture actually wrote.
        assertTrue(new File(post.getStringExtra("extra.image_path")).exists());
        assertEquals(2, goodsOf(post).length);
    }

    /** The template layout of the collage page shown. */
    private static ViewGroup pageLayout(CreateCollocationActivity collage, ViewPager pager) {
        Fragment page = collage.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return (ViewGroup) page.getView().findViewById(R.id.template_layout_content);
    }

    /** How many cells of the collage page shown have their photo. */
    private static int photosShown(CreateCollocationActivity collage, ViewPager pager) {
        ViewGroup layout = pageLayout(collage, pager);
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View cell = layout.getChildAt(i);
            if (cell instanceof TemplateChildView && ((TemplateChildView) cell).getPhoto() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Arrays.copyOf with Goods[].class turns the Parcelable[] into a typed array, and throws if
     * any element is not a Goods. A missing extra leaves parcels null, and reading its length
     * throws.
     */
    private static Goods[] goodsOf(Intent intent) {
        Parcelable[] parcels = intent.getParcelableArrayExtra("extra.goods");
        return Arrays.copyOf(parcels, parcels.length, Goods[].class);
    }

    /** A one-goods free board as the app sends it (snake_case Draft JSON). */
    private JsonObject boardJson(String goodsId) {
        Store.Goods g = server.store().goods.get(goodsId);
        String png = "http://127.0.0.1:" + server.getPort() + "/img/" + g.pngKey;
        return JsonParser.parseString("{\"template_w\":240,\"template_h\":240,\"items\":[{\"x\":20,\"y\":-10,"
                + "\"w\":200,\"h\":260,\"z\":0,\"transform\":[0.6,0,0,0.6],\"model\":[\"" + g.sourceId + "\",\""
                + g.source + "\",\"\",\"\",\"" + png + "\",\"2\",\"30\"]}]}").getAsJsonObject();
    }

    /** The grid of the open-template page that the given fragment shows. */
    private static GridView pageGrid(OpenTemplateActivity open, Class<?> page) {
        for (Fragment fragment : open.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (GridView) fragment.getView().findViewById(R.id.gvGoods);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Opens a board and lets the window lay it out again, as its later traversals do. */
    private <T extends Activity> T openBoard(Intent intent) {
        T board = open(intent);
        board.getWindow().getDecorView().requestLayout();
        advance(100);
        return board;
    }

    /** The board's add button, then the goods picked, waited for on the board as its only goods. */
    private Goods addGoods(Activity board, int category, int goodsIndex) {
        FreedomBoardView boardView = (FreedomBoardView) board.findViewById(R.id.freedom_board_view);
        click(board.findViewById(R.id.btnAddGoods));
        Goods goods = pickGoods(board, category, goodsIndex);
        waitFor("goods on the board", () -> boardView.getChildCount() == 1 && loaded(boardView));
        return goods;
    }

    /**
     * In the goods picker the board started (AddGoodsActivity): opens a catalog category of the
     * "all" page, taps a goods, selects it in the popup and closes the picker, handing the result
     * back to the board. Returns the goods picked.
     */
    private Goods pickGoods(Activity board, int category, int goodsIndex) {
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(AddGoodsActivity.class.getName(), started.intent.getComponent().getClassName());
        AddGoodsActivity picker = open(started.intent);
        ExpandableListView categories = (ExpandableListView) picker.findViewById(R.id.lv_all_categories);
        waitFor("categories", () -> categories.getExpandableListAdapter() != null
                && categories.getExpandableListAdapter().getGroupCount() > 0);
        layout(picker);
        int flat = categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, category));
        View row = categories.getChildAt(flat - categories.getFirstVisiblePosition());
        categories.performItemClick(row, flat, row.getId());
        settle();
        layout(picker);
        StaggeredGridView grid = (StaggeredGridView) picker.findViewById(R.id.gvGoods);
        waitFor("goods of the category", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > goodsIndex);
        layout(picker);
        // the category's list covers the "all" page's list under it
        View page = grid;
        while (page.getBackground() == null && page.getId() != R.id.fragment_container) {
            page = (View) page.getParent();
        }
        assertEquals(PixelFormat.OPAQUE, page.getBackground().getOpacity());
        grid.performItemClick(grid.getChildAt(goodsIndex), goodsIndex, goodsIndex);
        ShadowActivity.IntentForResult popupIntent = shadowOf(picker).getNextStartedActivityForResult();
        Goods goods = popupIntent.intent.getParcelableExtra("extra.goods");
        SelectGoodsPopupActivity popup = open(popupIntent.intent);
        click(popup.findViewById(R.id.btnSelect));
        advance(1000);
        assertTrue(popup.isFinishing());
        shadowOf(picker).receiveResult(popupIntent.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        AbsBoardView preview = (AbsBoardView) ((ViewGroup) picker.findViewById(R.id.board_preview)).getChildAt(0);
        // The preview's goods list is matched with contains, which uses Goods.equals against the
        // goods carried by the popup intent.
        waitFor("the preview shows the goods", () -> preview.getBoardState() != null
                && Arrays.asList(preview.getBoardState().getGoods()).contains(goods));
        click(picker.findViewById(R.id.board_preview_container));
        assertTrue(picker.isFinishing());
        shadowOf(board).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        return goods;
    }

    /**
     * Measures the decor view at exactly 480 by 800 and lays it out at that size, so that list and
     * grid rows exist for getChildAt and performItemClick.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /**
     * Returns true when every child's bitmap is non-null, and also for a board with no children.
     * So callers pair it with a child count. Each child is cast to FreedomImageView.
     */
    private static boolean loaded(FreedomBoardView boardView) {
        for (int i = 0; i < boardView.getChildCount(); i++) {
            if (((FreedomImageView) boardView.getChildAt(i)).getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indexes the state's children array, whose order is the board's stacking order from the
     * bottom up, not the view children.
     */
    private static BoardState.ChildState child(FreedomBoardView boardView, int index) {
        return boardView.getBoardState().getChildren()[index];
    }

    /**
     * With the [cos, -sin, sin, cos] times scale layout, hypot(t[0], t[2]) is the scale whatever
     * the angle. For example, [0.6,0,0,0.6] and [-0.3,-0.52,0.52,-0.3] both give about 0.6.
     */
    private static float scale(BoardState.ChildState state) {
        float[] t = state.getTransform();
        return (float) Math.hypot(t[0], t[2]);
    }

    /**
     * The center of child index in board coordinates, from its layout margins plus half its size.
     */
    private static float[] center(FreedomBoardView boardView, int index) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) boardView.getChildAt(index).getLayoutParams();
        return new float[]{lp.leftMargin + lp.width / 2f, lp.topMargin + lp.height / 2f};
    }

    /** Taps the item (a single tap selects it once the double-tap time has passed). */
    private void selectAt(FreedomBoardView boardView, int index) {
        float[] c = center(boardView, index);
        gesture(boardView, c, new float[]{0, 0}, new float[]{0, 0});
        advance(ViewConfiguration.getDoubleTapTimeout() + 100);
        assertTrue(((FreedomImageView) boardView.getChildAt(index)).isEditing());
    }

    /**
     * A touch gesture around the point c: each finger i starts at c + from[2i..2i+1] and moves in
     * ten steps to c + to[2i..2i+1].
     */
    private void gesture(View view, float[] c, float[] from, float[] to) {
        int fingers = from.length / 2;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        send(view, down, down, MotionEvent.ACTION_DOWN, props, 1, c, from, from, 0);
        if (fingers > 1) {
            // The second finger goes down at its from position, because f is 0.
            send(view, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    props, 2, c, from, to, 0);
        }
        for (int step = 1; step <= 10; step++) {
            send(view, down, down + 20 + step * 16, MotionEvent.ACTION_MOVE, props, fingers, c, from, to, step / 10f);
        }
        long end = down + 20 + 11 * 16;
        if (fingers > 1) {
            send(view, down, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    props, 2, c, from, to, 1);
        }
        send(view, down, end + 10, MotionEvent.ACTION_UP, props, 1, c, from, to, 1);
        settle();
    }

    /**
     * Builds a MotionEvent for the first count pointers. Each coordinate is c + from + (to - from)
     * times f, so f = 0.5 with from 0 and to 40 gives c + 20. props, from and to must cover count
     * pointers. The event is recycled after dispatch, because obtain takes it from the pool.
     */
    private static void send(View view, long down, long time, int action, MotionEvent.PointerProperties[] props,
                             int count, float[] c, float[] from, float[] to, float f) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = c[0] + from[2 * i] + (to[2 * i] - from[2 * i]) * f;
            coords[i].y = c[1] + from[2 * i + 1] + (to[2 * i + 1] - from[2 * i + 1]) * f;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The remaining arguments of obtain are meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, touchscreen source and flags 0.
        MotionEvent event = MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
