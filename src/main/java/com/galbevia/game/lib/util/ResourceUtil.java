/*
 * Resolves layout and view ids by name in the app's own package at run time; getIdentifier returns
 * 0 when no resource matches.
 */
package com.galbevia.game.lib.util;

import android.content.Context;

/**
 * 按名字查找应用包内的资源
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
