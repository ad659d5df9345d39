package com.tordelix.collocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.UserInfoEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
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
        return user;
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
