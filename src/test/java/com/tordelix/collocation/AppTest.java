package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
import com.tordelix.collocation.service.SyncService;
import com.tordelix.collocation.ui.TabButton;
import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.freedom.DraftHelper;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.views.developer.DeveloperSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ReplacementServer;
import backend.Store;
import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against the replacement backend on 127.0.0.1, pointed at it the
 * way the developer settings do it: developer mode on, a server address saved and made default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watchedQueue;

    protected ReplacementServer server;
    protected TordeLixApplication app;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        app = (TordeLixApplication) RuntimeEnvironment.getApplication();
        DeveloperSettingsActivity.setDeveloperMode(app, true);
        ServerAddressDAO dao = new ServerAddressDAO(app);
        ServerAddress address = new ServerAddress();
        address.setName("replacement");
        address.setApiHost("127.0.0.1");
        address.setApiPort(server.getPort());
        dao.add(address);
        makeDefault(dao, address);
        // the interest lead was shown once before; AccountJobsTest's j11 starts without it
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", true);
        // the platform's sticky connectivity broadcast, which the list screens load on
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RequestQueue queue = VolleyHelp.getInstance(app).getRequestQueue();
        if (queue != watchedQueue) {
            watchedQueue = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            });
        }
    }

    /** As the server address screen's "make default" does it. */
    protected static void makeDefault(ServerAddressDAO dao, ServerAddress address) {
        ServerAddress old = dao.getDefault();
        old.setDefault(false);
        dao.update(old);
        address.setDefault(true);
        dao.update(address);
    }

    @After
    public void stopServer() throws Exception {
        settle();
        server.stop();
        // The app's singletons outlive the test's Application in the shared sandbox: the next test
        // gets a new event bus (no activities of this test left subscribed), request queue and draft store.
        VolleyHelp.getInstance(app).getRequestQueue().stop();
        for (Class<?> type : new Class<?>[]{EventBus.class, VolleyHelp.class, DraftHelper.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        inFlight.set(0);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Image display threads post to the main looper; what they posted runs now, while this test's
        // windows still have their environment, and none is left running into the next test.
        ImageLoader.getInstance().destroy();
        sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the phone on the server and logs in through the app's own login call, posting the
     * events its login screen posts. Returns the server's user.
     */
    protected Store.User signIn(String phone, String password) {
        Store.User user;
        synchronized (server.store()) {
            user = server.store().createUser(phone, MD5.md5(password));
        }
        logIn(phone, password);
        return user;
    }

    /** Logs an existing account in through the app's own login call, posting the events its login screen posts. */
    protected void logIn(String phone, String password) {
        final User[] result = new User[1];
        TordeLixApplication.getInstance().addToRequestQueue(AccountAPI.login(phone, MD5.md5(password),
                new RequestCallback<User>() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSuccess(User loggedIn) {
                        result[0] = loggedIn;
                        EventBus.getDefault().post(new AccountChangedEvent(phone));
                        EventBus.getDefault().post(new UserInfoEvent(loggedIn));
                    }
                }));
        waitFor("login of " + phone, () -> result[0] != null);
    }

    /** A user on the server only, with a nickname. */
    protected Store.User user(String phone, String nickname) {
        synchronized (server.store()) {
            Store.User u = server.store().createUser(phone, "x");
            u.nickname = nickname;
            return u;
        }
    }

    protected void friendship(Store.User from, Store.User to, int state) {
        Store.Friendship f = new Store.Friendship();
        f.from = from.uid;
        f.to = to.uid;
        f.state = state;
        synchronized (server.store()) {
            server.store().putFriendship(f);
        }
    }

    protected static void putInCloset(Store store, Store.User user, String... goodsIds) {
        synchronized (store) {
            long time = System.currentTimeMillis() - 1000;
            for (String id : goodsIds) store.closet(user.uid).put(id, time++);
        }
    }

    /** A synced card of the owner's put straight into the server's store, made now of those goods. */
    protected Store.Card storeCard(Store.User owner, String imageKey, String... goodsIds) {
        synchronized (server.store()) {
            Store.Card c = new Store.Card();
            c.id = server.store().nextId("c", 7);
            c.uid = owner.uid;
            c.imageKey = imageKey;
            c.goodsIds.addAll(Arrays.asList(goodsIds));
            c.figureIds = new ArrayList<>();
            c.labelIds = new ArrayList<>();
            c.sceneIds = new ArrayList<>();
            c.featureIds = new ArrayList<>();
            c.sync = true;
            c.created = System.currentTimeMillis();
            server.store().cards.put(c.id, c);
            return c;
        }
    }

    /** A card made by the logged-in user through the app's CardAPI.makeCard, with two goods and these labels. */
    protected void makeCard(String desc, String... labels) {
        String[] source = new String[2], sourceId = new String[2];
        String image;
        synchronized (server.store()) {
            List<Store.Goods> goods = new ArrayList<>(server.store().goods.values());
            for (int i = 0; i < 2; i++) {
                source[i] = goods.get(i).source;
                sourceId[i] = goods.get(i).sourceId;
            }
            image = goods.get(0).imageKey;
        }
        send(CardAPI.makeCard(image, desc, source, sourceId, new String[0], labels, new String[0],
                new String[0], null, new Draft(), null, true, null, null));
    }

    protected Store.Card onlyCard() {
        synchronized (server.store()) {
            return server.store().cards.values().iterator().next();
        }
    }

    /** Sends one of the app's requests and waits for its answer. */
    protected void send(Request<?> request) {
        TordeLixApplication.getInstance().addToRequestQueue(request);
        settle();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    protected void settle() {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = inFlight.get() <= 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep(20);
        }
    }

    /** Runs the main looper, and the time it posts ahead, until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Builds the activity the intent names, through its whole start, and lets its requests finish. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app, type));
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the activity that the app started last. */
    protected <T extends Activity> T follow() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return open(intent);
    }

    protected void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("view has no click listener: " + view);
        }
        settle();
    }

    protected static String visibleText(View root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        return text.toString().trim();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.toString().trim().length() > 0) {
                text.append(value.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** The first view of that type in the tree, shown or not. */
    protected static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of that type in the tree. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T findShown(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE || !root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findShown(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view that shows exactly that text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id whose position tag (as its adapter sets it) is this position. */
    protected static View findTagged(View root, int id, int tagKey, int position) {
        if (root.getId() == id && Integer.valueOf(position).equals(root.getTag(tagKey))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), id, tagKey, position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first fragment of that type, looked for in the fragments' own fragments as well. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = findFragment(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> type) {
        if (manager.getFragments() == null) {
            return null;
        }
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T inner = f == null ? null : findFragment(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The home tab's card feed. */
    protected static ListView homeFeed(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The shown row of the item at this position, scrolled into view. */
    protected View shownRow(ListView list, int position) {
        int index = list.getHeaderViewsCount() + position;
        list.setSelection(index);
        advance(100);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** The rows of the list's own items, without its headers and footers. */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's own adapter, inside the header and footer wrapper. */
    protected static Adapter items(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static void clickPosition(AdapterView<?> list, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
    }

    /** Taps the item of the first visible list of that type whose text holds the given text. */
    protected static void clickItem(Activity activity, Class<? extends AdapterView> type, String text) {
        AdapterView<?> list = findShown(activity.getWindow().getDecorView(), type);
        assertNotNull("no " + type.getSimpleName(), list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (visibleText(child).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + visibleText(list));
    }

    /** Taps the item at this position of the list in the latest dialog. */
    protected void chooseInDialog(int position) {
        ListView list = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        list.performItemClick(null, position, position);
        settle();
    }

    /** Main's tab button at this index: each sits in the frame its badge put around it. */
    protected static TabButton tabButton(MainActivity main, int index) {
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tab_bar);
        return (TabButton) ((ViewGroup) tabBar.getChildAt(index)).getChildAt(0);
    }

    /** The next started activity of that type, skipping others (such as one-time guides). */
    protected static Intent started(Class<? extends Activity> type) {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Runs the services the app started (its sync service), as the platform would. */
    protected void runStartedServices() {
        settle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
        }
        settle();
    }

    /**
     * Answers the app's album pick as the gallery does: the picture, cropped into the file the pick
     * names as EXTRA_OUTPUT where it names one, and handed back as the result's data where asked.
     * Returns the picture's bytes.
     */
    protected byte[] answerPick(Activity activity, Intent pick, Bitmap picture, Bitmap.CompressFormat format,
                                boolean asData) throws IOException {
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(format, 90, bytes);
        byte[] data = bytes.toByteArray();
        Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.write(new File(output.getPath()).toPath(), data);
        }
        Intent result = new Intent();
        if (asData) {
            File picked = new File(app.getCacheDir(), "picked." + format.name().toLowerCase());
            Files.write(picked.toPath(), data);
            result.setData(Uri.fromFile(picked));
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        return data;
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
