/*
 * Process-wide map from keys to bitmaps held by soft references, so the garbage collector may
 * reclaim them. Every access is synchronized on the single lazily created instance.
 */
package com.tordelix.app.net;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryImageCache {
	private static MemoryImageCache instance = null;
	private HashMap<String, SoftReference<Bitmap>> cache = null;

	private MemoryImageCache() {
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static synchronized MemoryImageCache getInstance() {
		if (instance == null) {
			instance = new MemoryImageCache();
		}

		return instance;
	}

	public synchronized Bitmap get(String key) {
		Bitmap bitmap = null;

		if (cache.containsKey(key)) {
			SoftReference<Bitmap> ref = cache.get(key);
			bitmap = ref.get();
			// A reclaimed bitmap yields null and its entry is dropped.
			if (bitmap == null) {
				cache.remove(key);
			}
		}

		return bitmap;
	}

	public synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}
}
