/*
 * Shows network images in ImageViews. On a cache hit the image is shown at once; otherwise the
 * placeholder is shown while a new thread fetches through ApiClient.getNetBitmap and posts the
 * bitmap to a Handler. The cache is static and shared by every instance, while the per-view
 * address map belongs to one instance.
 */
package com.cyravan.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cyravan.net.ApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片：先显示占位图，后台线程取图后显示；取到的图片按地址缓存，同一地址只取一次。
 */
public class BitmapManager {
	/**
	 * Static, so every instance shares it for the life of the process; nothing shown removes
	 * entries.
	 */
	private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	//每个 ImageView 最后要显示的地址，列表行复用时旧的结果不再显示
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before the cache check, so the latest request for a view wins over any fetch
		// still running.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		// Created on the calling thread, so loadBitmap must run on a thread with a Looper,
		// normally the main thread, and results are applied there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = ApiClient.getNetBitmap(url);
				// A null fetch caches nothing and leaves the placeholder, so a later call for that
				// address tries again.
				if (bmp != null) {
					cache.put(url, bmp);
					handler.obtainMessage(0, bmp).sendToTarget();
				}
			}
		}.start();
	}
}
