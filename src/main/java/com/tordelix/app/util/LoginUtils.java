/*
 * Checks login state from the WebView cookie store for the API host and validates phone-number and
 * password input with anchored regular expressions.
 */
package com.tordelix.app.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tordelix.collocation.DeviceConstant;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.dao.ServerAddressDAO;

import java.util.regex.Pattern;

public class LoginUtils {

    public static boolean isLoggedIn() {
        String server = null;
        if (DeviceConstant.customServerEnabled) {
            // getDefault() is dereferenced directly, so a default server entry must exist when
            // custom servers are enabled.
            ServerAddressDAO serverAddressDAO = new ServerAddressDAO(TordeLixApplication.getInstance());
            server = serverAddressDAO.getDefault().getApiHost();
        } else {
            server = "api.shop.example";
        }
        String cookieString = CookieManager.getInstance().getCookie(server);
        // Logged in means the host's cookie string contains is_login=1; no cookies gives null and
        // therefore false.
        return cookieString != null && cookieString.contains("is_login=1");
    }

    /**
     * Accepts a phone number still being typed: a leading 1 followed by up to 9 digits, e.g. "1"
     * or "138"; null or empty fails.
     */
    public static final boolean isPartialPhoneNumber(String phone) {
        return !(TextUtils.isEmpty(phone) || !Pattern.compile("^1\\d{0,9}$").matcher(phone)
                .matches());
    }

    /**
     * Exactly 11 digits starting with 1.
     */
    public static final boolean isPhoneNumber(String phone) {
        return !(TextUtils.isEmpty(phone) || !Pattern.compile("^1\\d{10}$").matcher(phone).matches());
    }

    /**
     * 6 to 20 ASCII letters or digits; any other character fails.
     */
    public static final boolean isValidPassword(String password) {
        return !(TextUtils.isEmpty(password) || !Pattern.compile("^[a-zA-Z0-9]{6,20}$")
                .matcher(password).matches());
    }
}
