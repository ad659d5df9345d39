package com.tordelix.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    /**
     * Any size of this url that Universal Image Loader holds in memory, or null.
     */
    public static Bitmap getMemoryCachedBitmap(String url) {
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }

    /**
     * The url's file in Universal Image Loader's disk cache, decoded, or null.
     */
    public static Bitmap getDiskCachedBitmap(String url) {
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Decodes the file subsampled by a power of two, no smaller than reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * As {@link #decodeSampledFile} for a content or file uri.
     */
    public static Bitmap decodeUri(Uri uri, ContentResolver resolver, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(resolver.openInputStream(uri), options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decodeStream(resolver.openInputStream(uri), options);
    }

    private static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Scales down to fit inside maxWidth x maxHeight, keeping the ratio; smaller bitmaps and null
     * are returned as they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return scale >= 1 ? bitmap : scaled(bitmap, scale);
    }

    /**
     * Scales, keeping the ratio, so that it covers width x height: the smaller side fits.
     */
    public static Bitmap scaleBitmapToCover(Bitmap bitmap, int width, int height) {
        return scaled(bitmap, Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
    }

    private static Bitmap scaled(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Makes the white background that touches the corners transparent.
     */
    public static Bitmap removeWhiteBackground(Bitmap source) {
        int w = source.getWidth() - 1;
        int h = source.getHeight() - 1;
        List<Point> seeds = new ArrayList<>();
        for (Point p : new Point[]{new Point(0, 0), new Point(w, 0), new Point(0, h), new Point(w, h)}) {
            int c = source.getPixel(p.x, p.y);
            if (Color.alpha(c) > 0 && Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240) {
                seeds.add(p);
            }
        }
        return seeds.isEmpty() ? source : ImageUtils.floodFillTransparent(source, seeds, 8);
    }

    /**
     * The app's own directory for temporary images, on external storage when there is one.
     */
    public static File getTempDirOrFallback(Context context) {
        File dir = context.getExternalFilesDir("temp");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "temp");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes a PNG named prefix + current time in the temp directory; null when it fails.
     */
    public static File saveBitmap(Context context, String prefix, Bitmap bitmap) {
        File file = new File(getTempDirOrFallback(context), prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
