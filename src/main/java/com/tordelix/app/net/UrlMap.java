package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordelix.collocation.views.MainActivity;
import com.tordelix.collocation.views.MainActivity.HomeTab;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum UrlMap {

    CHAT(Pattern.compile("^dapei://group/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return MainActivity.createIntent(context, HomeTab.CHAT, true);
        }
    }),

    CHAT_MESSAGE(Pattern.compile("^dapei://group/(\\S+?)/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String groupId = params[0];
            Bundle bundle = new Bundle();
            bundle.putString("extra.group_id", groupId);
            return MainActivity.createIntent(context, HomeTab.CHAT, true, bundle);
        }
    }),

    FRIEND_REQUEST(Pattern.compile("^dapei://friend/request/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra.show_friend_request", true);
            return MainActivity.createIntent(context, HomeTab.CHAT, true, bundle);
        }
    }),

    MESSAGE_CENTER(Pattern.compile("^dapei://community/message/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra.show_message_center", true);
            return MainActivity.createIntent(context, HomeTab.HOME, true, bundle);
        }
    }),

    HOME(Pattern.compile("^dapei://community/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return MainActivity.createIntent(context, HomeTab.HOME, true);
        }
    }),

    CARD_DETAIL(Pattern.compile("^dapei://community/card/(\\S+?)/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            Bundle bundle = new Bundle();
            bundle.putString("extra.card_id", params[0]);
            return MainActivity.createIntent(context, HomeTab.HOME, true, bundle);
        }
    }),

    CLOSET(Pattern.compile("^dapei://wardrobe/?$"), new UrlMapIntent() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return MainActivity.createIntent(context, HomeTab.CLOSET, true);
        }
    }),
    ;

    private final Pattern pattern;
    private final UrlMapIntent urlMapIntent;

    UrlMap(Pattern pattern, UrlMapIntent urlMapIntent) {
        this.pattern = pattern;
        this.urlMapIntent = urlMapIntent;
    }

    /**
     * Tries the constants in declaration order. A constant whose pattern matches but whose builder
     * returns null does not end the search. Returns null when no constant yields an Intent, which
     * includes a null or empty url, so callers must handle null.
     */
    public static Intent createMapIntent(Context context, String urlString) {
        Intent intent;
        for (UrlMap value : UrlMap.values()) {
            String[] params = value.getParams(urlString);
            if (params != null) {
                intent = value.urlMapIntent.buildIntent(context, params);
                if (intent != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    /**
     * For matching url pattern
     *
     * @return True if urlString match the pattern.
     */
    private static boolean isPatternMatcher(Pattern pattern, String urlString) {
        // TextUtils.isEmpty also covers null, so a null url gives false without reaching the
        // matcher.
        return !TextUtils.isEmpty(urlString) && pattern.matcher(urlString).find();
    }

    /**
     * Unlike createMapIntent, this calls this constant's builder even when the url does not match,
     * and passes it the null that getParams then returns.
     */
    public Intent createIntent(Context context, String urlString) {
        String[] params = getParams(urlString);
        return urlMapIntent.buildIntent(context, params);
    }

    public String[] getParams(String urlString) {
        String[] params = null;
        if (!TextUtils.isEmpty(urlString)) {
            Matcher matcher = pattern.matcher(urlString);
            if (matcher.find()) {
                // One slot per capture group. A pattern without groups produces an empty but
                // non-null array, which still signals a match. A group that took no part in the
                // match is stored as null.
                params = new String[matcher.groupCount()];
                for (int i = 0; i < params.length; ++i) {
                    params[i] = matcher.group(i + 1);
                }
            }
        }
        return params;
    }

    public boolean isPattern(String urlString) {
        return isPatternMatcher(pattern, urlString);
    }
}
