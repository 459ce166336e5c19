/*
 * Fetches an image URL on a new thread for each load and puts the bitmap into the ImageView given
 * at construction. The thread runs ImageLoadRunnable with this loader, the loader's own OkHttp
 * client and the request. setBitmap posts to the main thread because views may only be changed
 * there.
 */
package com.yn7725.sdk.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络图片加载到ImageView
 */
public class ImageLoader {
	private final ImageView imageView;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(ImageView imageView) {
		this.imageView = imageView;
	}

	public void load(String url) {
		Request request = new Request.Builder().url(url).build();
		new Thread(new ImageLoadRunnable(this, client, request)).start();
	}

	// 工作线程调用，切到主线程设置
	void setBitmap(final Bitmap bitmap) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
