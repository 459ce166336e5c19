/*
 * Hosts a payment web page loaded from the url extra and turns its outcome into GALBEVIAListener
 * calls. The page reports success or failure through the GALBEVIAPay JavaScript object. The back
 * key and the back button in the title bar both count as cancel, and every outcome notifies the
 * static listener and finishes the activity.
 */
package com.galbevia.game.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.reyun.tracking.sdk.Tracking;

/**
 * 网页支付：页面通过js接口 GALBEVIAPay.paySuccess() / GALBEVIAPay.payFail() 通知结果
 */
public class WebViewActivity extends Activity {
	/**
	 * The listener is static and read without a null check, so setPayLisener must run before this
	 * activity starts; every instance shares it.
	 */
	private static GALBEVIAListener payLisener;
	private String orderId;
	private float amount;

	public static void setPayLisener(GALBEVIAListener lisener) {
		payLisener = lisener;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "galbevia_layout_webview"));
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		// amount defaults to 0 when the extra is missing and is used only for the payment tracking
		// report on success.
		amount = intent.getFloatExtra("amount", 0);
		((TextView) findViewById(ResourceUtil.getId(this, "galbevia_pay_title"))).setText(intent.getStringExtra("name"));
		findViewById(ResourceUtil.getId(this, "galbevia_pay_black")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payCancel();
			}
		});
		WebView webView = findViewById(ResourceUtil.getId(this, "galbevia_pay_webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new PayJsInterface(), "GALBEVIAPay");
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// super is not called; the activity finishes in payCancel after the listener has been
		// told.
		payCancel();
	}

	private void payCancel() {
		LogUtil.showLog("galbevia PayWeb -> cancel");
		payLisener.onPayCancel();
		finish();
	}

	/**
	 * 页面调用的js接口，回调切到主线程
	 */
	public class PayJsInterface {

		@JavascriptInterface
		public void paySuccess() {
			// JavaScript interface methods run on a WebView background thread, so the callback and
			// finish are moved to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.showLog("galbevia PayWeb -> success " + orderId);
					Tracking.setPayment(orderId, "default", "CNY", amount);
					payLisener.onPaySuccess();
					finish();
				}
			});
		}

		@JavascriptInterface
		public void payFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.showLog("galbevia PayWeb -> fail " + orderId);
					payLisener.onPayFail();
					finish();
				}
			});
		}
	}
}
