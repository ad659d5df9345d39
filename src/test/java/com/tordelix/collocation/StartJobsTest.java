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
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Chat;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.event.CrashEvent;
import com.tordelix.collocation.service.SyncService;
import com.tordelix.collocation.ui.TabButton;
import com.tordelix.collocation.views.BaseTabActivity;
import com.tordelix.collocation.views.GuideActivity;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.MainActivity.HomeTab;
import com.tordelix.collocation.views.NoviceGuideActivity;
import com.tordelix.collocation.views.WebViewActivity;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.views.chat.ChatMessageActivity;
import com.tordelix.collocation.views.message.MessageCenterActivity;
import com.tordelix.collocation.views.search.SearchUserBeginActivity;
import com.tordelix.collocation.views.update.NewReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import backend.Store;
import de.greenrobot.event.EventBus;

/** The start (J1-J4, J75) and the non-UI jobs N1 and N3. */
public class StartJobsTest extends AppTest {

    /**
     * Three launches in turn: logged out on a first start, then after the guide was skipped once,
     * then signed in. The order matters because the skip is remembered between launches.
     */
    @Test
    public void j1_splashHandsOverToGuideOrMain() {
        // logged out, first start: the intro, whose skip opens the closet
        Activity next = launch();
        assertTrue(next instanceof GuideActivity);
        click(next.findViewById(R.id.guide_skip));
        MainActivity main = follow();
        assertEquals(HomeTab.CLOSET.ordinal(), main.getCurrentTabIndex());
        // Drains everything started since the launch, looking for a release prompt; no release is
        // stored in this test.
        assertNull("no release offered, no prompt", startedOf(NewReleaseActivity.class));

        // skipped once: straight to the closet
        next = launch();
        assertTrue(next instanceof MainActivity);
        assertEquals(HomeTab.CLOSET.ordinal(), ((MainActivity) next).getCurrentTabIndex());

        // logged in: straight to home
        signIn("13800000001", "secret1");
        next = launch();
        assertTrue(next instanceof MainActivity);
        assertEquals(HomeTab.HOME.ordinal(), ((MainActivity) next).getCurrentTabIndex());
    }

    /**
     * Clicks every tab from the last index down to 0. Only the clicked tab's fragment (tag "tab:"
     * plus its index) may be visible, the title must show its subtitle, and its icon colour must
     * differ from the one colour every other tab shares.
     */
    @Test
    public void j2_eachTabOpensFromTheTabBar() {
        Store.User me = signIn("13800000001", "secret1");
        MainActivity main = open(MainActivity.createIntent(app, HomeTab.HOME, true));
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tab_bar);
        TextView title = (TextView) main.findViewById(R.id.titlebar_title);
        for (int i = tabBar.getChildCount() - 1; i >= 0; i--) {
            click(tabButton(main, i));
            assertEquals(i, main.getCurrentTabIndex());
            Set<Integer> others = new HashSet<>();
            for (int j = 0; j < tabBar.getChildCount(); j++) {
                assertEquals(j == i, main.getSupportFragmentManager().findFragmentByTag("tab:" + j).isVisible());
                if (j != i) {
                    others.add(iconColour(tabButton(main, j)));
                }
            }
            // The unselected icons' centre colours are gathered in a set, so a size of 1 means
            // they are all one colour.
            assertEquals("unselected tabs share one colour", 1, others.size());
            assertFalse("the selected tab stands out", others.contains(iconColour(tabButton(main, i))));
            BaseTabActivity.Tab tab = (BaseTabActivity.Tab) main.getSupportFragmentManager().findFragmentByTag("tab:" + i);
            assertEquals(tab.getSubtitle(main), title.getText().toString());
        }
        // the Me tab shows the server's user
        click(tabButton(main, HomeTab.PERSONAL.ordinal()));
        assertTrue(visibleText(main.getWindow().getDecorView()).contains(me.nickname));
    }

    @Test
    public void j3_eachDeepLinkOpensItsTarget() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                WebViewActivity.createIntent(app, "", "", "dapei://wardrobe")).setup();
        settle();
        MainActivity main = controller.get();
        assertEquals(HomeTab.CLOSET.ordinal(), main.getCurrentTabIndex());

        assertTab(controller, "dapei://group", HomeTab.CHAT);
        assertTab(controller, "dapei://community", HomeTab.HOME);

        // A group link with an id starts ChatMessageActivity with a Chat whose id is the path
        // segment; the form with a trailing slash must give the same id.
        Intent chat = assertTab(controller, "dapei://group/g42", HomeTab.CHAT);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g42", ((Chat) chat.getParcelableExtra("extra.chat")).getId());
        chat = assertTab(controller, "dapei://group/g42/", HomeTab.CHAT);
        assertEquals("g42", ((Chat) chat.getParcelableExtra("extra.chat")).getId());

        Intent requests = assertTab(controller, "dapei://friend/request", HomeTab.CHAT);
        assertEquals(SearchUserBeginActivity.class.getName(), requests.getComponent().getClassName());

        Intent messages = assertTab(controller, "dapei://community/message", HomeTab.HOME);
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());

        Intent card = assertTab(controller, "dapei://community/card/c7", HomeTab.HOME);
        assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("c7", ((Card) card.getParcelableExtra("extra.card")).getId());
        card = assertTab(controller, "dapei://community/card/c7/", HomeTab.HOME);
        assertEquals("c7", ((Card) card.getParcelableExtra("extra.card")).getId());

        // The closet link comes last, after a home link, so the tab visibly changes rather than
        // staying where it was.
        assertTab(controller, "dapei://wardrobe", HomeTab.CLOSET);
    }

    @Test
    public void j4_aNoviceGuideShowsOnce() {
        Store.User me = signIn("13800000001", "secret1");
        // The closet gets one item before Main opens, because the guide shows once the closet has
        // loaded. The shown flag is kept in ConfigHelp under guide.closet.
        synchronized (server.store()) {
            server.store().closet(me.uid).put("gd0001", System.currentTimeMillis());
        }
        open(MainActivity.createIntent(app, HomeTab.CLOSET, true));
        Intent guide = startedOf(NoviceGuideActivity.class);
        assertNotNull("the closet guide shows once the closet has loaded", guide);
        assertTrue(ConfigHelp.getInstance(app).getBoolean("guide.closet", false));

        NoviceGuideActivity activity = open(guide);
        // The first tap leaves the guide open and the second finishes it, so this guide has two
        // pages.
        click(activity.findViewById(R.id.container));
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.container));
        assertTrue("the last page's tap closes the guide", activity.isFinishing());

        open(MainActivity.createIntent(app, HomeTab.CLOSET, true));
        assertNull("never twice", startedOf(NoviceGuideActivity.class));
    }

    @Test
    public void j75_aNewReleaseIsPromptedAndItsButtonOpensTheLink() {
        // A release with enableCancel false is stored before signing in and launching, so the
        // start offers it and back must not close the prompt.
        Store.Release release = new Store.Release();
        release.version = "9.9";
        release.title = "Version 9.9";
        release.content = "Faster closet";
        release.jumpUrl = "http://example.org/app.apk";
        release.enableCancel = false;
        synchronized (server.store()) {
            server.store().release = release;
        }
        signIn("13800000001", "secret1");
        assertTrue(launch() instanceof MainActivity);
        Intent prompt = startedOf(NewReleaseActivity.class);
        assertNotNull("the release is prompted", prompt);

        NewReleaseActivity activity = open(prompt);
        String text = visibleText(activity.getWindow().getDecorView());
        assertTrue(text, text.contains("Version 9.9") && text.contains("Faster closet"));
        activity.onBackPressed();
        assertFalse("no cancelling this release", activity.isFinishing());

        click(activity.findViewById(R.id.btnUpdate));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(release.jumpUrl, view.getDataString());
    }

    @Test
    public void n1_n3_syncServiceAndCrashLog() throws Exception {
        // N1: Main starts the sync; the service brings the server's user info
        Store.User me = signIn("13800000001", "secret1");
        // Clears started services first, so the loop below sees only what Main starts.
        shadowOf(app).clearStartedServices();
        open(MainActivity.createIntent(app, HomeTab.HOME, true));
        // The nickname changes on the server after Main opened, so "renamed" can only reach the
        // client through the sync service run below.
        synchronized (server.store()) {
            me.nickname = "renamed";
        }
        Intent sync = null;
        // Drains every started service, keeping the last one with the sync action.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("intent.action.sync_user_info".equals(started.getAction())) {
                sync = started;
            }
        }
        assertNotNull(sync);
        // The service is created and given one start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        settle();
        assertEquals("renamed", app.getCurrentUser().getNickname());

        // N3: an uncaught exception is logged to files/error.log and announced
        CrashListener listener = new CrashListener();
        EventBus.getDefault().register(listener);
        try {
            // Calls the process's default uncaught-exception handler directly on the current
            // thread; it must append the message to error.log in the files dir and post a
            // CrashEvent.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom at the start"));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(listener.announced);
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "error.log").toPath()));
        assertTrue(log, log.contains("boom at the start"));
    }

    /**
     * Public class with a public onEvent, the handler form greenrobot EventBus 2 looks up; it only
     * records that a CrashEvent arrived.
     */
    public static class CrashListener {
        boolean announced;

        public void onEvent(CrashEvent event) {
            announced = true;
        }
    }

    /** Starts the launcher activity, lets its 2 s pass and opens what it hands over to. */
    private Activity launch() {
        // Clears the started-activity record so follow() picks up the splash's hand-over and not
        // an older start. Advancing 2500 ms covers the splash's 2 s wait.
        shadowOf(app).clearNextStartedActivities();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        advance(2500);
        assertTrue(splash.isFinishing());
        return follow();
    }

    /** Hands the link to the running Main as the app does (clear top), returns what its tab started. */
    private Intent assertTab(ActivityController<MainActivity> controller, String link, HomeTab tab) {
        shadowOf(app).clearNextStartedActivities();
        Intent intent = WebViewActivity.createIntent(app, "", "", link);
        // The link must map to MainActivity. newIntent then delivers it to the existing instance,
        // as a clear-top start would.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        settle();
        assertEquals(link, tab.ordinal(), controller.get().getCurrentTabIndex());
        // Returns the first activity the tab started, or null for links that only switch tabs.
        return nextStarted();
    }

    /** The latest started activity of that type, emptying the record of started activities. */
    private Intent startedOf(Class<? extends Activity> type) {
        Intent found = null;
        for (Intent started; (started = nextStarted()) != null; ) {
            // Keeps the first match in the record's order but keeps draining to the end, so a
            // later call starts from an empty record.
            if (found == null && type.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }

    /** The colour at the centre of the button's icon. */
    private static int iconColour(TabButton button) {
        // Index 1 of the compound drawables is the top one, the icon above the label.
        Drawable icon = button.getCompoundDrawables()[1];
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Draws a fresh copy from the constant state with its own bounds, so the button's own
        // drawable keeps its bounds.
        Drawable copy = icon.getConstantState().newDrawable();
        copy.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        copy.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
