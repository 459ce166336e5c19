/*
 * Static helpers for the SDK: a short toast, request maps turned into text by GALBEVIAData, page
 * parameters as plain JSON text, and a strict Base64 decode of server bodies that gives null
 * instead of partial text.
 */
package com.yn7725.sdk.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.galbevia.game.lib.util.GALBEVIAData;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 请求参数转为JSON文本
	public static String getData(Map<String, Object> map) {
		return GALBEVIAData.getData(map);
	}

	// 给页面的参数（isencrypt为-1，明文）
	public static String getJsParam(JSONObject param) {
		return param.toString();
	}

	/**
	 * 服务器返回的Base64内容解码为文本，不是Base64时返回null
	 */
	public static String decode(Context context, String body) {
		if (body == null) {
			return null;
		}
		// Whitespace such as line breaks is removed first, so Base64 that arrives wrapped over
		// several lines still passes the alphabet check below.
		String s = body.replaceAll("\\s", "");
		// android的解码会跳过字母表以外的字符，先检查
		if (!s.matches("[A-Za-z0-9+/]*={0,2}")) {
			return null;
		}
		try {
			// A body that passes the pattern can still be invalid (for example, wrong padding),
			// and the decoder's exception is turned into null. For instance, "aGk=" decodes to the
			// UTF-8 text "hi".
			return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
