/*
 * Sends a POST form with one field, data, to url and reports the outcome through
 * ObdeLixGameCallback on the main thread. Transport errors, non-2xx statuses and body read errors
 * all end in onObdeLixGameFailure through postFailure, and onObdeLixGameCancel is never called
 * here.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * POST表单字段data，结果回到主线程
 */
public class GALBEVIANet {
	/**
	 * The client is static, so every GALBEVIANet instance shares one client and its connection
	 * pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public void postRequest(Context context, final String url, String data,
			final ObdeLixGameCallback callback) {
		// The handler is created on the calling thread but bound to the main looper, so callbacks
		// reach the UI thread no matter which thread called postRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder()
				.url(url)
				.post(new FormBody.Builder().add("data", data).build())
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.showLogError(url + " 请求失败 " + e);
				postFailure(handler, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try (ResponseBody body = response.body()) {
					if (!response.isSuccessful()) {
						LogUtil.showLogError(url + " 请求失败 code = " + response.code());
						postFailure(handler, callback);
						return;
					}
					// The body is read fully on OkHttp's worker thread, and only the finished
					// string is handed to the main thread.
					final String result = body.string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onObdeLixGameSucess(result);
						}
					});
				} catch (IOException e) {
					LogUtil.showLogError(url + " 读取失败 " + e);
					postFailure(handler, callback);
				}
			}
		});
	}

	private static void postFailure(Handler handler, final ObdeLixGameCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onObdeLixGameFailure();
			}
		});
	}
}
