package com.tordelix.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.tordelix.app.net.model.User;

import java.util.List;

public class AppUtils {

    /**
     * The width of a card image in the lists: 672/1080 of the screen width, in pixels.
     */
    public static int getScaledWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 672 / 1080;
    }

    /**
     * The thumbnail size the lists request for a card image of {@link #getScaledWidth} pixels.
     */
    public static int getScaledWidthDp(Context context) {
        return Utils.getThumbnailSize(context, getScaledWidth(context));
    }

    /**
     * Users are matched by uid.
     */
    public static boolean containsUser(List<User> users, User user) {
        for (User u : users) {
            if (TextUtils.equals(u.getUid(), user.getUid())) {
                return true;
            }
        }
        return false;
    }
}
