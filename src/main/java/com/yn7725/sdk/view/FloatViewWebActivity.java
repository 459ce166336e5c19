/*
 * Shows a web page in a landscape WebView beside an empty side panel that closes the activity when
 * tapped. The page address comes from the current user in AppConfig, and its host is the only one
 * the WebView loads itself; other hosts are handed to the system. A JavaScript bridge registered
 * as "android" lets the page read the stored "name,password" account string from SaveInfo, build
 * request JSON with shared device fields, change the stored password, log out and query or launch
 * apps. The back key walks the WebView history before closing.
 */
package com.yn7725.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yn7725.sdk.AppConfig;
import com.yn7725.sdk.YN7725;
import com.yn7725.sdk.listener.YN7725Listener;
import com.yn7725.sdk.utils.PixValue;
import com.yn7725.sdk.utils.SaveInfo;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.yn7725.sdk.utils.Utils;
import com.yn7725.sdk.utils.WebViewUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class FloatViewWebActivity extends Activity {

	// Read from the "isLeft" intent extra, defaulting to true; when true the web content sits on
	// the left and the closing panel on the right.
	private boolean isLeft;
	private Activity mActivity;
	private WebView contentWebView;
	private ProgressBar progressBar;
	// Besides being loaded, this URL's host decides which links stay inside the WebView.
	private String targetUrl;
	private int index =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces landscape even if the manifest or caller asked for another orientation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mActivity = this;
		// A user must already be set in AppConfig, since getFolatUrl is called on it directly.
		targetUrl = AppConfig.getUser().getFolatUrl();
		if (TextUtils.isEmpty(targetUrl)) {
			Utils.toast(this, "url出错");
			finish();
		} else {
			// Stores the URL under the key "url" in a private preferences file; commit writes
			// synchronously before the view is built.
			SharedPreferences sp = getSharedPreferences("ceshi", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = sp.edit(); 
			editor.putString("url", targetUrl);
			editor.commit();	
		}
		// Read before initView because the panel order depends on it.
		isLeft = getIntent().getBooleanExtra("isLeft", true);
		// initView must run first: it creates contentWebView, which setWebView configures.
		initView();
		setWebView();
	}
    // Replaces the file's content with the UTF-8 bytes of content; Java charset names are
    // case-insensitive, so "UTf-8" resolves to UTF-8. Returns true only when write and close both
    // succeed; a write error is printed and yields false.
    public static boolean writeTxtFile(String content, File fileName) throws Exception{  
        FileOutputStream o = null;  
        boolean flag = false;  
        try {  
            o = new FileOutputStream(fileName);  
            o.write(content.getBytes("UTf-8"));  
            o.close(); 
            flag= true;
        } catch (Exception e) {  
            e.printStackTrace(); 
        } finally {
            if (o != null) o.close();
        }
        return flag;
    }  
	// Joins the file's lines with no separators, because readLine strips line endings: a file
	// holding "ab\ncd" yields "abcd". A missing path or a directory gives an empty string, and a
	// read error gives whatever was read before it.
	public static String readerFile(String filePath){
		StringBuilder contentBuilder = new StringBuilder();
		File file = new File(filePath);
		if(!file.exists()){
			return contentBuilder.toString(); 
		}
		if(!file.isFile()){
			return contentBuilder.toString(); 
		}
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			br  = new BufferedReader(fr);
			String line = null;
			while((line = br.readLine())!=null){
				contentBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(fr!=null){
					fr.close();
				}
				if(br!=null){
					br.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return contentBuilder.toString();
	}   
	private void initView() {
		LinearLayout floatViewLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams floatViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		floatViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		floatViewLayout.setLayoutParams(floatViewLayoutParams);
		RelativeLayout contentLayout = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		// With weights 1.25 and 1 and zero base widths, the content takes 1.25/2.25, about 56% of
		// the width, and the closing panel about 44%.
		contentLayoutParams.weight = 1.25f;
		contentLayout.setBackgroundColor(Color.BLACK);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(contentLayoutParams);

		contentWebView = new WebView(mActivity);
		LinearLayout.LayoutParams webviewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentWebView.setLayoutParams(webviewLayoutParams);
		contentLayout.addView(contentWebView);

		// A RelativeLayout child with no rules sits at the top-left, so this 3-dip bar overlays
		// the top edge of the WebView added before it; max 100 matches the 0 to 100 range
		// WebChromeClient reports.
		progressBar = new ProgressBar(mActivity, null,android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PixValue.dip.valueOf(3));
		progressBar.setLayoutParams(progressLayoutParams);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		contentLayout.addView(progressBar);

		RelativeLayout floatViewRLayout = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams floatLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		floatLayoutParams.weight = 1;
		floatViewRLayout.setLayoutParams(floatLayoutParams);

		// Child order in the horizontal LinearLayout sets the sides: content first puts it on the
		// left.
		if (isLeft) {
			floatViewLayout.addView(contentLayout);
			floatViewLayout.addView(floatViewRLayout);
		} else {
			floatViewLayout.addView(floatViewRLayout);
			floatViewLayout.addView(contentLayout);
		}
		setContentView(floatViewLayout);
		// The side panel has no content, so a tap anywhere outside the page closes the activity.
		floatViewRLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageFinish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setWebView() {
		WebSettings settings = contentWebView.getSettings();
		// Needed for the page to call the bridge methods.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setSaveFormData(false);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Every load goes to the network rather than the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registered before loadUrl so that the first page already sees window.android.
		contentWebView.addJavascriptInterface(new WebviewJsBridge(), "android");
		contentWebView.loadUrl(targetUrl);
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// WebViewUtil.webPageIsFinish is a static flag shared with WebViewUtil; it is
				// false while a page loads and true once it finishes.
				WebViewUtil.webPageIsFinish = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebViewUtil.webPageIsFinish = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 别的站点的页面交给系统浏览器打开，不让它们调用android桥拿到账号密码
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(targetUrl).getHost())) {
					// Opening an off-host link can fail when no app handles it; the error is
					// printed and true is still returned, so the WebView does not load it either.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Same host: the default handling lets the WebView load the page in place.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages with invalid certificates
				handler.cancel();
			}

		});
		// 只有可调试的包才打开网页调试
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			// This switch is static, so it applies to every WebView in the process, not just this
			// one.
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		contentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again, so each new page load
				// brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(ProgressBar.GONE);
				} else {
					if (ProgressBar.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility(ProgressBar.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});


	}

	// Lets the user choose: the positive button continues the load through handler.proceed, the
	// negative one stops it with handler.cancel.
	private void showSslErrorDialog(Activity activity, final SslErrorHandler handler){

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("是否信任该证书？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.proceed();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	private void pageFinish()
	{
		finish();
		// Passing 0 and 0 right after finish turns off the exit animation.
		overridePendingTransition(0, 0);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so holding the key does not close the activity after
		// one history step; returning true consumes the press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (contentWebView != null && contentWebView.canGoBack()) {
				contentWebView.goBack();
			} else {
				pageFinish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Methods marked @JavascriptInterface are called from the page on a WebView background thread,
	// not the UI thread. The stored account is read as "name,password", split on the comma.
	public class WebviewJsBridge {

		@JavascriptInterface
		public void changePwd(String data) {
			String [] userInfo =null;
			String loginAccount =null;
			loginAccount = SaveInfo.getInfo(mActivity);
			if (loginAccount != null&&!TextUtils.isEmpty(loginAccount)) {
				userInfo = loginAccount.split(",");
				SaveInfo.saveData(mActivity, userInfo[0], data);
				SaveInfo.saveInfo(mActivity, userInfo[0]+","+data);
				SaveInfo.saveAccount(userInfo[0]+","+data);
			}

			finish();
		}

		@JavascriptInterface
		public void resetPasswordComplete(int a) {
		}

		@JavascriptInterface
		public String sendBindMobileData(String phoneNumber,String seed) {

			String [] userInfo = null;
			String loginAccount = null;
			JSONObject param = getPublicJson();
			try {

				param.put("random", seed);
				param.put("protocol", "10027");
				param.put("pnumber", phoneNumber );
				loginAccount = SaveInfo.getInfo(mActivity);
				if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
					userInfo = loginAccount.split(",");
					param.put("loginname", userInfo[0]);
					param.put("password", userInfo[1]);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Utils.getJsParam(param);
		}

		@JavascriptInterface
		public String sendIfBindMobile() {
			// Returns the current user's phone as held in AppConfig; the page reads it to decide
			// on binding.
			return AppConfig.getUser().getPhone();
		}
		@JavascriptInterface
		public void sendQqUrl(String url) {
			try {
				// The page's value is appended to a chat scheme URI; when no app handles that
				// scheme the exception is caught and a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + url)));
			} catch (Exception e) {
				Utils.toast(mActivity, "未安装QQ");
			}
		}

		@JavascriptInterface
		public String sendResetPasswordData(String data,String seed) {

			final String loginAccount;
			String [] userInfo = null;

			JSONObject param = getPublicJson();
			try {
				param.put("random", seed);
				param.put("protocol", "10025");
				loginAccount = SaveInfo.getInfo(mActivity);
				if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
					userInfo = loginAccount.split(",");
					param.put("loginname", userInfo[0]);
					param.put("password", data);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Utils.getJsParam(param);
		}

		@JavascriptInterface
		public String sendVerifyCodeData(String phoneNumber,String protocol) {
			System.out.println("sendVerifyCodeData");
			String [] userInfo = null;
			String loginAccount = null;
			JSONObject param = getPublicJson();
			try {

				param.put("protocol", "10026");

				if (protocol.equals("1")) {
					param.put("pnumber", phoneNumber);
					param.put("action", protocol);
				} else if (protocol.equals("2")) {
					loginAccount = SaveInfo.getInfo(mActivity);
					if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
						userInfo = loginAccount.split(",");
						param.put("loginname", userInfo[0]);
					}
					param.put("action", protocol);
				} else if (protocol.equals("3")) {
					param.put("pnumber", AppConfig.getUser().getPhone());
					param.put("action", protocol);
					loginAccount = SaveInfo.getInfo(mActivity);
					if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
						userInfo = loginAccount.split(",");
						param.put("loginname", userInfo[0]);
					}
				}

			} catch (JSONException e) {
			}

			return Utils.getJsParam(param);
		}

		/**
		 * Shared fields for every request; on a JSON error the partly filled object is still
		 * returned.
		 */
		private JSONObject getPublicJson(){
			JSONObject param = new JSONObject();

			try {
				param.put("isencrypt", -1);
				param.put("system", "android");
				param.put("sdkversion", "4.0.1");
				param.put("gameid",TelephoneUtils.getGameId(mActivity));
				param.put("deviceid", TelephoneUtils.getDeviceId(mActivity));
				param.put("channelid",TelephoneUtils.getChannelId(mActivity));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return param;
		}
		@JavascriptInterface
		public String sendLoginData() {

			JSONObject param = getPublicJson();
			final String loginAccount;
			String [] userInfo;
			try {
				// Here the protocol is a JSON number, while the other requests put theirs as a
				// string.
				param.put("protocol", 10024);
				loginAccount = SaveInfo.getInfo(mActivity);
				if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
					userInfo = loginAccount.split(",");
					param.put("loginname", userInfo[0]);
					param.put("password", userInfo[1]);
				}
			} catch (JSONException e) {
			}

			return Utils.getJsParam(param);
		}

		@JavascriptInterface
		public void logout() {
			// The user is cleared first. The activity closes and the logout callback runs only
			// when a listener is registered; without one the page stays open.
			AppConfig.setUser(null);
			YN7725Listener yn = YN7725.getInstance().getYN7725Listener();
			if (yn != null) {
				finish();
				yn.onLogoutSucess();
			}
		}
		@JavascriptInterface
		public String handleGameItemOnclick(String packageInfo) {
			// Delegates to WebViewUtil, which also gets the WebView, and returns its string result
			// to the page.
			return WebViewUtil.downloadOrStartApp(contentWebView,mActivity,packageInfo);
		}

		@JavascriptInterface
		public String getNativeDownloadedApkInfo(String url) {
			return WebViewUtil.getDownloadedApkInfo(mActivity,url);
		}


		@JavascriptInterface
		public String isInstallApp(String pgname) {
			return WebViewUtil.getAppIsInstallInfo(mActivity,pgname);
		}


		@JavascriptInterface
		public String sendUNBindMobileData(String phoneNumber,String seed) {

			String [] userInfo = null;
			String loginAccount = null;
			JSONObject param = getPublicJson();
			try {

				param.put("random", seed);
				// Same payload as the binding request, under protocol "10029" for unbinding.
				param.put("protocol", "10029");
				param.put("pnumber", phoneNumber );
				loginAccount = SaveInfo.getInfo(mActivity);
				if(loginAccount!=null&&!TextUtils.isEmpty(loginAccount)){
					userInfo = loginAccount.split(",");
					param.put("loginname", userInfo[0]);
					param.put("password", userInfo[1]);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Utils.getJsParam(param);
		}

	}
	@Override
	protected void onDestroy() {
		// Releases the WebView and its page once the activity is gone.
		super.onDestroy();
		if (contentWebView != null) {
			contentWebView.destroy();
		}
	}
}
