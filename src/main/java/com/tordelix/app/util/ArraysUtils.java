package com.tordelix.app.util;

import android.text.TextUtils;

import java.util.List;

public class ArraysUtils {

    /**
     * A null array counts as empty.
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Comma-separated, as list parameters are sent ("a,b,c"); null for a null array.
     */
    public static String join(String[] array) {
        return array == null ? null : TextUtils.join(",", array);
    }

    public static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }
}
