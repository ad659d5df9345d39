/*
 * Loads a bitmap for a URL and delivers it through a callback. A memory-cache hit is delivered at
 * once on the caller's thread. Otherwise a new thread checks the disk cache and then downloads,
 * and sends its result back through a Handler created on the calling thread, so that thread needs
 * a Looper. Downloaded bytes are decoded, the bitmap is put into the image loader's memory cache,
 * and the raw bytes are saved to its disk cache under the URL.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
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

public class AsyncBitmapLoader {
	/**
	 * Receives the bitmap, or null when every download attempt fails or the bytes do not decode.
	 */
	public interface ImageCallBack {
		public void onBitmapLoaded(Bitmap bitmap);
	}

	private Context context;

	public AsyncBitmapLoader(Context context) {
		this.context = context;
	}

	public void loadBitmap(final String url, final ImageCallBack callback) {
		// An empty or null URL returns without ever calling the callback.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Bitmap bitmap = BitmapUtils.getMemoryCachedBitmap(url);
		if (bitmap != null) {
			callback.onBitmapLoaded(bitmap);
		} else {
			// Built before the thread starts so it binds to the caller's Looper; every worker
			// result arrives here with what 0 and the bitmap as obj.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (callback != null) {
						callback.onBitmapLoaded((Bitmap) msg.obj);
					}
				}
			};

			new Thread() {

				@Override
				public void run() {
					Bitmap bitmap = BitmapUtils.getDiskCachedBitmap(url);
					if (bitmap != null) {
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
					} else {
						// Up to 3 attempts. A zero content length, or a null
						// stream, moves on to the next attempt.
						for (int i = 0; i < 3; i++) {
							InputStream is = null;
							URLConnection conn = null;

							try {
								URL url2 = new URL(url);
								conn = url2.openConnection();
								// Connect timeout is 8 seconds and read timeout 60 seconds; a
								// SocketTimeoutException only moves on to the next attempt.
								conn.setConnectTimeout(8000);
								conn.setReadTimeout(60000);
								conn.connect();

								int len = conn.getContentLength();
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
									// Reads at most len bytes, or up to end of stream when len is
									// unknown (-1). End of stream stops early, and the
									// shorter data is decoded anyway.
									while (len < 0 || offset < len) {
										// For a content length of 20000 the reads request 8192,
										// 8192 and then 3616 bytes.
										int n = bis.read(
												chunk,
												0,
												len < 0 ? chunk.length : Math.min(chunk.length, len - offset));
										if (n == -1) {
											break;
										}

										received.write(chunk, 0, n);
										offset += n;
									}
									byte[] memoryCache = received.toByteArray();

									Bitmap loadedBitmap = BitmapFactory
											.decodeByteArray(memoryCache, 0,
													memoryCache.length);
									// The decode result is sent even when it is null, and the
									// method returns without another attempt.
									Message msg = handler.obtainMessage(0,
											loadedBitmap);
									handler.sendMessage(msg);

									if (loadedBitmap != null) {
										// The key is built by the image loader's own utility from
										// the URL and the decoded width and height.
										String cacheKey = MemoryCacheUtils
												.generateKey(
														url,
														new ImageSize(loadedBitmap
																.getWidth(), loadedBitmap
																.getHeight()));
										ImageLoader.getInstance().getMemoryCache()
												.put(cacheKey, loadedBitmap);
									}

									try {
										ByteArrayInputStream diskCache = new ByteArrayInputStream(
												memoryCache);
										// The raw bytes are stored even if decoding failed; a save
										// error is only printed and does not change the delivered
										// result.
										ImageLoader.getInstance()
												.getDiskCache()
												.save(url, diskCache, null);
									} catch (IOException e) {
										e.printStackTrace();
									}

									return;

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
								// Runs after each attempt, including the continue path, so each
								// connection is closed before the next one opens.
								if (conn instanceof HttpURLConnection) {
									((HttpURLConnection) conn).disconnect();
								}
							}
						}

						// Reached only after three attempts without a return, so the callback gets
						// null.
						Message msg = handler.obtainMessage(0, null);
						handler.sendMessage(msg);
					}
				}

			}.start();
		}
	}
}
