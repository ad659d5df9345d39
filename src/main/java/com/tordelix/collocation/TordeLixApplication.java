/*
 * Sets up the process on start: it fills DeviceConstant, routes java.net cookies into the WebView
 * cookie store, gives Universal Image Loader memory and disk caching, and chains a crash handler
 * that logs the stack and posts CrashEvent before the earlier handler runs. Registered on the
 * default EventBus, it keeps the current user and the ConfigHelp account and uid in step with
 * UserInfoEvent and AccountChangedEvent. Screens reach it through the static instance and share
 * the four changed/dirty flags kept here.
 */
package com.tordelix.collocation;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordelix.app.net.WebkitCookieManagerProxy;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.event.CrashEvent;
import com.tordelix.collocation.event.UserInfoEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.Date;

import de.greenrobot.event.EventBus;

public class TordeLixApplication extends Application {

    /**
     * Set in onCreate; before that, getInstance returns null and getVolleyHelp passes null on.
     */
    private static TordeLixApplication instance;

    /**
     * Set from UserInfoEvent and cleared by a logout AccountChangedEvent; null while no user is
     * known.
     */
    private User currentUser;
    /**
     * These flags are only stored here and start as false whenever the process starts.
     */
    private boolean closetChanged;
    private boolean goodsCollectionChanged;
    private boolean collectionChanged;
    private boolean cardsDirty;

    public static TordeLixApplication getInstance() {
        return instance;
    }

    public static VolleyHelp getVolleyHelp() {
        return VolleyHelp.getInstance(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Reads version, channel, locale, time zone and developer mode once, for later requests.
        DeviceConstant.init(this);
        // Volley's HttpURLConnection keeps the session cookies in the WebView CookieManager,
        // where LoginUtils reads them.
        CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));
        CookieSyncManager.createInstance(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());
        // Needed for the onEvent methods below to receive UserInfoEvent and AccountChangedEvent.
        EventBus.getDefault().register(this);
        // Captured before it is replaced, so the platform's handler still runs last and ends the
        // process as usual.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                writeErrorLog(thread, ex);
                // Lets an open board save its draft before the process dies.
                EventBus.getDefault().post(new CrashEvent());
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * Appends the crash to files/error.log, which the developer screen shows.
     */
    private void writeErrorLog(Thread thread, Throwable ex) {
        // The true flag opens the file for appending, so each crash adds to the log instead of
        // replacing it.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(getFilesDir(), "error.log"), true))) {
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // A failure while logging is only printed, so the crash handler still goes on to post
            // the event.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the request's own tag (or the default one), so cancelAll(tag) finds it.
     */
    public void addToRequestQueue(Request request) {
        VolleyHelp.getInstance(this).addToRequestQueue(request, (String) request.getTag());
    }

    public void cancelAll(String tag) {
        VolleyHelp.getInstance(this).cancelAll(tag);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * A null user clears the current user but leaves the saved uid as it was.
     */
    public void onEvent(UserInfoEvent event) {
        currentUser = event.user;
        if (event.user != null) {
            ConfigHelp.getInstance(this).setUid(event.user.getUid());
        }
    }

    /**
     * A null account is a logout.
     */
    public void onEvent(AccountChangedEvent event) {
        // setAccount is called even with null, so a logout reaches ConfigHelp too.
        ConfigHelp.getInstance(this).setAccount(event.account);
        if (event.account == null) {
            currentUser = null;
            ConfigHelp.getInstance(this).setUid(null);
        }
    }

    public boolean isClosetChanged() {
        return closetChanged;
    }

    public void setClosetChanged(boolean closetChanged) {
        this.closetChanged = closetChanged;
    }

    public boolean isGoodsCollectionChanged() {
        return goodsCollectionChanged;
    }

    public void setGoodsCollectionChanged(boolean goodsCollectionChanged) {
        this.goodsCollectionChanged = goodsCollectionChanged;
    }

    public boolean isCollectionChanged() {
        return collectionChanged;
    }

    public void setCollectionChanged(boolean collectionChanged) {
        this.collectionChanged = collectionChanged;
    }

    public boolean isCardsDirty() {
        return cardsDirty;
    }

    public void setCardsDirty(boolean cardsDirty) {
        this.cardsDirty = cardsDirty;
    }
}
