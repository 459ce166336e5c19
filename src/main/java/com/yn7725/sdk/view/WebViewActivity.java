/*
 * Pay page activity that builds its WebView in code, turns on JavaScript, exposes a Handler bound
 * to this activity to the page under the name "android", and loads the "url" extra of the starting
 * intent. getPayListener hands package code the listener held by the YN7725 singleton.
 */
package com.yn7725.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yn7725.sdk.YN7725;
import com.yn7725.sdk.listener.YN7725Listener;

/**
 * 支付页面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewActivity extends Activity {
	private WebView webView;

	// 支付结果回调：SDK的监听
	static YN7725Listener getPayListener() {
		return YN7725.getInstance().getYN7725Listener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Handler(this), "android");
		// With a plain WebViewClient set, links the page follows load inside this view and are not
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers an onDestroy that runs without onCreate having set the view.
		if (webView != null) {
			webView.destroy();
		}
	}
}
