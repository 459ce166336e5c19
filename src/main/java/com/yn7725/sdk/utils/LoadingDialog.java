/*
 * A non-cancelable dialog whose only content is a centered black TextView padded by
 * PixValue.dip.valueOf(20) on every side; setLoadText changes its message.
 */
package com.yn7725.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 网络请求等待框
 */
public class LoadingDialog extends Dialog {
	private final TextView loadText;

	public LoadingDialog(Context context) {
		super(context);
		// The back key and outside taps cannot close it, so code must call dismiss.
		setCancelable(false);
		loadText = new TextView(context);
		loadText.setGravity(Gravity.CENTER);
		loadText.setTextColor(Color.BLACK);
		int pad = PixValue.dip.valueOf(20);
		loadText.setPadding(pad, pad, pad, pad);
		setContentView(loadText);
	}

	public void setLoadText(String text) {
		loadText.setText(text);
	}
}
