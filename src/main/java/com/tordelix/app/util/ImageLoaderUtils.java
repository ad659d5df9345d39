/*
 * Copies a local image file into the Universal Image Loader disk cache under the given URI key, so
 * later loads of that URI can be served from the cache.
 */
package com.tordelix.app.util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageLoaderUtils {

    public static void saveToDiskCache(String uri, String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ImageLoader.getInstance().getDiskCache()
                    .save(uri, in, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Save and close failures are only printed, and the stream is closed here whether or
            // not the save succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
