/*
 * Builds a title-and-message dialog from the galbevia_init_dialog layout in one of two modes
 * chosen by setConfig. Notice mode hides the two-button group and keeps one OK button that only
 * closes the dialog. Update mode hides that button, wires cancel to close and wires OK to open url
 * in a viewing app. create only builds the dialog, so the caller still has to call show().
 */
package com.galbevia.game.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 提示框：公告只有一个确定；版本更新有取消和确定，确定打开下载地址
 */
public class InitDialog extends Dialog {

	public InitDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private boolean isUpdate;
		private String title;
		private String message;
		private String url;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * All four values are replaced together, and url is used only when isUpdate is true.
		 */
		public Builder setConfig(boolean isUpdate, String title, String message, String url) {
			this.isUpdate = isUpdate;
			this.title = title;
			this.message = message;
			this.url = url;
			return this;
		}

		public InitDialog create() {
			final InitDialog dialog = new InitDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Layout and view ids are resolved by name through ResourceUtil, so these names must
			// exist in the app's resources.
			dialog.setContentView(ResourceUtil.getLayoutId(context, "galbevia_init_dialog"));
			((TextView) dialog.findViewById(ResourceUtil.getId(context, "galbevia_title"))).setText(title);
			((TextView) dialog.findViewById(ResourceUtil.getId(context, "galbevia_msg"))).setText(message);
			View oneOk = dialog.findViewById(ResourceUtil.getId(context, "galbevia_btn_oneok"));
			View doubleBtn = dialog.findViewById(ResourceUtil.getId(context, "galbevia_double_btn"));
			if (isUpdate) {
				oneOk.setVisibility(View.GONE);
				dialog.findViewById(ResourceUtil.getId(context, "galbevia_btn_cancel"))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.findViewById(ResourceUtil.getId(context, "galbevia_btn_ok"))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 浏览器打开更新地址
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								// The dialog is dismissed after startActivity, so it closes once
								// the viewer has been requested.
								dialog.dismiss();
							}
						});
			} else {
				doubleBtn.setVisibility(View.GONE);
				oneOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}
	}
}
