/*
 * Loads a bitmap for a URL on the calling thread, blocking on the network when needed: memory
 * cache first, then disk cache, then up to three download attempts. A download is saved as raw
 * bytes to the image loader's disk cache under the URL but is not put into the memory cache.
 * Returns null when every attempt fails.
 */
package com.tordelix.app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.util.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class SyncBitmapLoader {

	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = BitmapUtils.getMemoryCachedBitmap(url);
		if (bitmap == null) {
			bitmap = BitmapUtils.getDiskCachedBitmap(url);

			if (bitmap == null) {
				for (int i = 0; i < 3; i++) {
					InputStream is = null;
					URLConnection conn = null;

					try {
						URL url2 = new URL(url);
						conn = url2.openConnection();
						// Same timeouts as the asynchronous loader; a socket timeout only moves on
						// to the next attempt.
						conn.setConnectTimeout(8000);
						conn.setReadTimeout(60000);
						conn.connect();

						int len = conn.getContentLength();
						// A zero length skips to the next attempt without reading; an unknown (-1)
						// length reads until the end of the stream.
						if (len != 0) {
							is = conn.getInputStream();
							if (is == null) {
								continue;
							}
							BufferedInputStream bis = new BufferedInputStream(
									is);

							ByteArrayOutputStream received = new ByteArrayOutputStream();
							byte[] chunk = new byte[8192];
							int offset = 0;
							// For a content length of 20000 the reads request 8192, 8192 and then
							// 3616 bytes.
							while (len < 0 || offset < len) {
								int n = bis.read(chunk, 0, len < 0 ? chunk.length
										: Math.min(chunk.length, len - offset));
								if (n == -1) {
									break;
								}

								received.write(chunk, 0, n);
								offset += n;
							}
							byte[] memoryCache = received.toByteArray();
							
							// May be null if the bytes are not a decodable image; it is returned
							// anyway, after the bytes are saved, with no further attempt.
							Bitmap bitmap2 = BitmapFactory.decodeByteArray(
									memoryCache, 0, memoryCache.length);

							try {
								ByteArrayInputStream diskCache = new ByteArrayInputStream(
										memoryCache);
								ImageLoader.getInstance().getDiskCache()
										.save(url, diskCache, null);
							} catch (IOException e) {
								e.printStackTrace();
							}

							return bitmap2;

						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						// try again
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Runs after each attempt, including the continue path.
						if (conn instanceof HttpURLConnection) {
							((HttpURLConnection) conn).disconnect();
						}
					}

				}

			}
		}

		// Still null here after three failed attempts.
		return bitmap;
	}
}
