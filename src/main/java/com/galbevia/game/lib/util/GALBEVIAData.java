/*
 * Serializes a parameter map into the text of a single JSON object.
 */
package com.galbevia.game.lib.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数
 */
public class GALBEVIAData {

	// map转成一个json对象文本
	public static String getData(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
