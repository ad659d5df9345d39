package com.tordelix.app.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image resized by the image server (ImageUrlUtils) through Universal Image Loader.
 */
public class ThumbnailImageViewUtils {

    public static void loadThumbnail(ImageView view, String url, int width, int height) {
        loadThumbnail(view, url, width, height, 0, false);
    }

    /**
     * @param defaultRes shown while loading, for an empty url and on failure; 0 for none
     */
    public static void loadThumbnail(ImageView view, String url, int width, int height, int defaultRes) {
        loadThumbnail(view, url, width, height, defaultRes, false);
    }

    /**
     * @param fillMode asks the server to fill the size rather than fit it (ImageUrlUtils)
     */
    public static void loadThumbnail(ImageView view, String url, int width, int height,
                                     int defaultRes, boolean fillMode) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(
                ImageUrlUtils.buildResizedUrl(fillMode, url, width, height), view, options);
    }
}
