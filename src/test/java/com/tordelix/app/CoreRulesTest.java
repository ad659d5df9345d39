/*
 * Checks, under Robolectric with the real application, the small rules the screens rest on: the
 * request host rewrite to the default server address, server address naming, MD5 password hex,
 * relative time text and chat separators, price text and stored config flags. The tests share the
 * database and the static DeviceConstant.customServerEnabled flag, so the flag is reset after each
 * one.
 */
package com.tordelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.tordelix.app.net.MD5;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.util.ChatUtils;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.collocation.DeviceConstant;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.exception.DuplicateServerAddressNameException;
import com.tordelix.collocation.dao.exception.InvalidServerAddressNameException;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.utils.CreateTimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The rules under every job: custom server host swap, server address names, password digest,
 * time and price formatting and the one-time config flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TordeLixApplication.class)
public class CoreRulesTest {

    /**
     * One minute in milliseconds, the unit the time offsets below are built from.
     */
    private static final long MINUTE = 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flag is static, so a test that turns it on would otherwise leave later tests rewriting
     * hosts.
     */
    @After
    public void customServerOff() {
        DeviceConstant.customServerEnabled = false;
    }

    private static ServerAddress address(String name, String host, int port) {
        ServerAddress address = new ServerAddress();
        address.setName(name);
        address.setApiHost(host);
        address.setApiPort(port);
        return address;
    }

    @Test
    public void everyApiHostGoesToTheDefaultAddressOnlyWithTheCustomServerOn() {
        ServerAddressDAO dao = new ServerAddressDAO(app);
        ServerAddress local = address("local", "127.0.0.1", 8080);
        dao.add(local);
        // The default mark moves from the existing default to local, so local is the one address
        // marked default when the rewrite reads it.
        ServerAddress old = dao.getDefault();
        old.setDefault(false);
        dao.update(old);
        local.setDefault(true);
        dao.update(local);

        DeviceConstant.customServerEnabled = false;
        // With the flag off, a URL is left exactly as given.
        assertEquals("http://api.app.example/api/dapei/login",
                new UrlBuilder("http://api.app.example/api/dapei/login").getUrl());

        DeviceConstant.customServerEnabled = true;
        // Each of the three API hosts maps to the default address's host and port, with the path
        // unchanged.
        for (String host : new String[]{"api.app.example", "api.closetapp.example", "api.shop.example"}) {
            assertEquals("http://127.0.0.1:8080/api/get/list",
                    new UrlBuilder("http://" + host + "/api/get/list").getUrl());
        }
        // Query parameters are appended after the rewritten base.
        assertTrue(new UrlBuilder("http://api.shop.example/api/get/list").addParam("page", "1")
                .buildUrl().startsWith("http://127.0.0.1:8080/api/get/list?"));

        // The session cookie the server set on that address is the login state.
        assertFalse(LoginUtils.isLoggedIn());
        // Login state turns true once a cookie is set for the rewritten address, the one requests
        // now go to.
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/api/dapei/login", "is_login=1");
        assertTrue(LoginUtils.isLoggedIn());
    }

    @Test
    public void serverAddressNamesMustBeGivenAndUnique() {
        ServerAddressDAO dao = new ServerAddressDAO(app);
        // A name made only of a space counts as missing.
        assertThrows(InvalidServerAddressNameException.class,
                () -> dao.add(address(" ", "10.0.2.2", 8080)));
        dao.add(address("test", "10.0.2.2", 8080));
        assertThrows(DuplicateServerAddressNameException.class,
                () -> dao.add(address("test", "10.0.2.3", 80)));
        // Two rows remain: the existing default address and test; the refused adds stored nothing.
        assertEquals(2, dao.getAll().size());
        assertEquals("default", dao.getDefault().getName());
    }

    @Test
    public void passwordsAreSentAsMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
    }

    @Test
    public void timesAreRelativeAndChatMessagesSeparatedAfterFiveMinutes() {
        // Each offset keeps a margin of ten seconds or a minute from the next boundary, so the
        // clock moving during the test cannot change the expected text.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", CreateTimeUtils.format(app, now - 10 * 1000));
        assertEquals("5分钟前", CreateTimeUtils.format(app, now - 5 * MINUTE - 10 * 1000));
        assertEquals("3小时前", CreateTimeUtils.format(app, now - 3 * 60 * MINUTE - MINUTE));
        long old = now - 3 * 24 * 60 * MINUTE;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old)),
                CreateTimeUtils.format(app, old));

        // A previous time of 0 stands for no previous message and gets a separator; messages four
        // minutes apart get none, six minutes apart get one.
        assertTrue(ChatUtils.needsTimeSeparator(now, 0));
        assertFalse(ChatUtils.needsTimeSeparator(now, now - 4 * MINUTE));
        assertTrue(ChatUtils.needsTimeSeparator(now, now - 6 * MINUTE));
        assertEquals("7", ChatUtils.formatUnreadCount(app, 7));
        // Counts above 99 show as 99+.
        assertEquals("99+", ChatUtils.formatUnreadCount(app, 120));
    }

    @Test
    public void wholePricesDropTheirZerosAndOthersKeepTheirCents() {
        assertEquals("12", PriceUtils.formatPrice(12.0));
        assertEquals("12.5", PriceUtils.formatPrice(12.5));
        assertEquals("12.05", PriceUtils.formatPrice(12.05));
    }

    @Test
    public void aGuideFlagIsSetOnceAndKept() {
        // The read goes through getInstance again, so it sees what putBoolean stored.
        assertFalse(ConfigHelp.getInstance(app).getBoolean("guide.home", false));
        ConfigHelp.getInstance(app).putBoolean("guide.home", true);
        assertTrue(ConfigHelp.getInstance(app).getBoolean("guide.home", false));
    }
}
