package com.tordelix.app.util;

import android.text.TextUtils;

import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtils {

    private static final Pattern IMAGE_VIEW_PATTERN = Pattern
            .compile("^(http:\\/\\/\\S+?\\?imageView\\/\\d)(?:\\/(w|h)\\/(\\d+))?(?:\\/(w|h)\\/(\\d+))?\\/?$");

    /**
     * Group 1 is the URL without its query, so a resize can replace any existing imageView
     * parameters.
     */
    private static final Pattern IMAGE_VIEW_SPLIT_PATTERN = Pattern
            .compile("^(http:\\/\\/\\S+?)(\\?imageView\\/\\d)(?:\\/(w|h)\\/(\\d+))?(?:\\/(w|h)\\/(\\d+))?\\/?$");

    /**
     * Matches a URL that already ends in an imageView query with one or two w/h size parts;
     * buildQiniuUrl uses it to choose between appending a query and replacing one.
     */
    private static final Pattern MULTI_SIZE_PATTERN = Pattern
            .compile("^(http:\\/\\/\\S+?\\?imageView\\/\\d)(?:\\/(w|h)\\/(\\d+)){1,2}\\/?$");

    /**
     * Group 1 is the URL up to and including an optional .png/.jpg/.jpeg extension, and group 2 is
     * that extension alone; an existing @<n>w or @<n>h tail with its own extension lies outside
     * group 1 and is dropped.
     */
    private static final Pattern SUFFIX_SIZE_PATTERN = Pattern
            .compile("^(http:\\/\\/\\S+?(\\.(?:png|jpg|jpeg))?)(?:@\\d+(w|h)\\.(?:png|jpg|jpeg))?\\/?$");

    private static WeakHashMap<String, String> urlCache = new WeakHashMap<String, String>();
    private static float densityScale = 0;

    private static float sizeScale = 0;

    public static String getResizedUrl(String url, int width, int height) {
    	return buildResizedUrl(false, url, width, height);
    }
    
    /**
     * fillMode selects imageView mode 1 instead of 2 on CDN URLs; the image-server form ignores
     * it.
     */
    public static String buildResizedUrl(boolean fillMode, String url, int width, int height) {
        if(!TextUtils.isEmpty(url)) {
            if(isQiniuUrl(url)) {
                url = buildQiniuUrl(fillMode, url, width, height);
            } else if(isImageServerUrl(url)) {
                url = buildImageServerUrl(fillMode, url, width, height);
            }
        }
        return url;
    }
    
    private static boolean isQiniuUrl(String url) {
        return url.startsWith("http://cdn1.shop.example")
                || url.startsWith("http://cdn2.shop.example");
    }

    /**
     * Example: <cdn>/a.jpg with width 200, height 0 and fillMode false becomes
     * <cdn>/a.jpg?imageView/2/w/200; with both sizes zero the URL is returned as is.
     */
    private static String buildQiniuUrl(boolean fillMode, String url, int _width, int _height) {
        Matcher matcher = MULTI_SIZE_PATTERN.matcher(url);
        String m = fillMode? "1" : "2";
        // No existing size query, so one is appended, and the mode part is only added when at
        // least one size is positive.
        if (!matcher.matches()) {
            if(_width > 0 || _height > 0) {
                url += ("?imageView/" + m);
            }
            if(_width > 0) {
                url += ("/w/" + _width);
            }
            if(_height > 0) {
                url += ("/h/" + _height);
            }
        } else {
            // An existing query such as ?imageView/1/w/100 is cut off through group 1 and rebuilt
            // from the new sizes; if both new sizes are zero, the old query is kept.
            matcher = IMAGE_VIEW_SPLIT_PATTERN.matcher(url);
            if (matcher.find()) {
                if(_width > 0 || _height > 0) {
                    url = matcher.group(1) + ("?imageView/" + m);
                    if(_width > 0) {
                        url += ("/w/" + _width);
                    }
                    if(_height > 0) {
                        url += ("/h/" + _height);
                    }
                }
            }
        }
        return url;
    }

    private static boolean isImageServerUrl(String url) {
        return url.startsWith("http://image.shop.example");
    }

    private static String buildImageServerUrl(boolean fillMode, String url, int _width, int _height) {
        Matcher matcher2 = SUFFIX_SIZE_PATTERN.matcher(url);
        if (matcher2.matches()) {
            url = matcher2.group(1);
            String postfix = matcher2.group(2);
            if (_width > 0) {
                url += ("@" + _width + "w");
                if (!TextUtils.isEmpty(postfix))
                    url += postfix;
            } else if (_height > 0) {
                url += ("@" + _height + "h");
                if (!TextUtils.isEmpty(postfix))
                    url += postfix;
            }
        }
        return url;
    }
}
