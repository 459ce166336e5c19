/*
 * Builds an announcement dialog from a layout looked up by name, then shows either plain text or a
 * web page, depending on the map passed to setAnnouncementContent. The close icon dismisses the
 * dialog first and then notifies the given listener.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Map;

/**
 * 公告框
 */
public class AnnouncementDialog extends Dialog {

	public interface IAnnouncementDialogOnClickLisener {
		void onClose();
	}

	private TextView titleTv;
	private TextView msgTv;
	private View msgSl;
	private WebView webView;

	/**
	 * All of these view ids are required in galbevia_layout_announcement; ResourceUtil returns 0
	 * for an unknown name.
	 */
	public AnnouncementDialog(Activity activity, final IAnnouncementDialogOnClickLisener lisener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(activity, "galbevia_layout_announcement"));
		titleTv = findViewById(ResourceUtil.getId(activity, "announcement_dialog_title_tv"));
		msgTv = findViewById(ResourceUtil.getId(activity, "announcement_dialog_msg_tv"));
		msgSl = findViewById(ResourceUtil.getId(activity, "announcement_dialog_name_sl"));
		webView = findViewById(ResourceUtil.getId(activity, "announcement_dialog_wv"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		findViewById(ResourceUtil.getId(activity, "announcement_dialog_delete_im"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						lisener.onClose();
					}
				});
	}

	public void setAnnouncementContent(Map<String, String> map) {
		titleTv.setText(map.get("title"));
		// type为"2"：在WebView中打开url；其余（"1"）：content作为文字显示
		if ("2".equals(map.get("type"))) {
			msgSl.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(map.get("url"));
		} else {
			webView.setVisibility(View.GONE);
			msgSl.setVisibility(View.VISIBLE);
			msgTv.setText(map.get("content"));
		}
	}
}
