/*
 * Saves and reads a background URL per user, keyed as "background." followed by the uid.
 */
package com.tordelix.collocation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers each user's background image URL by uid, in the "user_cache" SharedPreferences.
 */
public class UserCacheHelper {

    private final SharedPreferences preferences;

    private UserCacheHelper(Context context) {
        // Using the application context keeps a passed-in activity from being held.
        preferences = context.getApplicationContext()
                .getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    public static UserCacheHelper getInstance(Context context) {
        // Returns a new helper on each call; all of them share one preferences file.
        return new UserCacheHelper(context);
    }

    public void saveBackground(String uid, String url) {
        preferences.edit().putString("background." + uid, url).apply();
    }

    public String loadBackground(String uid) {
        // Returns null when nothing was saved for that uid.
        return preferences.getString("background." + uid, null);
    }
}
