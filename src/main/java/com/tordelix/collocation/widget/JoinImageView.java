/*
 * Shows one round image composed from several remote images. setImageUrls first looks for a
 * finished composite in the shared memory cache, keyed by the concatenated URLs. On a miss it
 * starts one asynchronous load per URL. Each callback stores its bitmap in bitmapCache and calls
 * combineBitmaps to redraw, so the composite fills in as images arrive. Only a composite in which
 * every bitmap is present goes into the shared cache.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.MemoryImageCache;
import com.tordelix.collocation.ui.JoinBitmaps;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinImageView extends CircleImageView {

    private String[] imageUrls;
    /**
     * Bitmaps for the current URL set; a null value marks a load that has not finished.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public JoinImageView(Context context) {
        super(context);
    }

    public JoinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Requires imageUrls to be set; bitmaps are passed in URL order, with nulls where loads are
     * still pending.
     */
    final void combineBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        boolean allLoaded = true;
        for (String url : imageUrls) {
            Bitmap bitmap = bitmapCache.get(url);
            bitmaps.add(bitmap);
            if (bitmap == null) {
                allLoaded = false;
            }
        }
        // 47 dp converted to pixels for the display density; at density 2.0 the composite is 94 by
        // 94 pixels.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        JoinBitmaps.drawBitmaps(canvas, size, bitmaps);
        setImageBitmap(bitmap);
        // Partial composites are shown but not cached, so a later call with the same URLs loads
        // the missing images again.
        if (allLoaded) {
            // Built the same way as the lookup key in setImageUrls, so a later lookup for the same
            // URL set finds this entry.
            StringBuilder key = new StringBuilder();
            for (String url : imageUrls) {
                key.append(url);
            }
            MemoryImageCache.getInstance().put(key.toString(), bitmap);
        }
    }

    public void setImageUrls(String[] imageUrls) {
        StringBuilder key = new StringBuilder();
        for (String url : imageUrls) {
            key.append(url);
        }
        // A cache hit returns early and leaves bitmapCache untouched; pending loads for earlier
        // URLs are ignored once imageUrls changes.
        final String[] urls = imageUrls;
        this.imageUrls = imageUrls;
        Bitmap bitmap = MemoryImageCache.getInstance().get(key.toString());
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        // Drops the entries of the previous URL set before placeholders for the new set are added.
        bitmapCache.clear();
        for (final String url : imageUrls) {
            bitmapCache.put(url, null);
            new AsyncBitmapLoader(getContext()).loadBitmap(url, new
                    AsyncBitmapLoader.ImageCallBack() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // Compares array references, so passing the same array instance again
                            // counts as the same request.
                            if (urls != JoinImageView.this.imageUrls) {
                                return;
                            }
                            bitmapCache.put(url, bitmap);
                            combineBitmaps();
                        }
                    });
        }
    }

}
