/*
 * Patches classes at run time. It loads the dex or jar at the given path in its own
 * DexClassLoader, then uses reflection to rewrite the app class loader's dexElements array so the
 * patch's elements come first and are searched before the app's own. Any failure is logged and
 * leaves the app on its existing code.
 */
package com.galbevia.game.dynamic;

import android.content.Context;

import com.galbevia.game.LogUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * 热更：把补丁jar的dexElements插到应用ClassLoader的前面
 */
public class Nuwa {

	public static void loadPatch(Context context, String path) {
		try {
			ClassLoader appLoader = context.getClassLoader();
			String optDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
			DexClassLoader patchLoader = new DexClassLoader(path, optDir, null, appLoader);
			Object patchElements = getDexElements(getPathList(patchLoader));
			Object appPathList = getPathList(appLoader);
			Object appElements = getDexElements(appPathList);
			int patchLen = Array.getLength(patchElements);
			int appLen = Array.getLength(appElements);
			// The new array uses the app array's element type so that field.set accepts it.
			// Example: 1 patch element and 2 app elements give an array of 3, with the patch at
			// index 0.
			Object all = Array.newInstance(appElements.getClass().getComponentType(), patchLen + appLen);
			System.arraycopy(patchElements, 0, all, 0, patchLen);
			System.arraycopy(appElements, 0, all, patchLen, appLen);
			Field field = appPathList.getClass().getDeclaredField("dexElements");
			field.setAccessible(true);
			// The array is written last, so an exception in any earlier step leaves the original
			// array in place.
			field.set(appPathList, all);
			LogUtil.showLog("热更注入成功 " + path);
		} catch (Throwable e) {
			LogUtil.showLogError("热更注入失败，使用原有代码 " + e);
		}
	}

	// dalvik.system.BaseDexClassLoader的pathList
	private static Object getPathList(Object loader) throws Exception {
		Field field = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
		field.setAccessible(true);
		return field.get(loader);
	}

	// pathList的dexElements
	private static Object getDexElements(Object pathList) throws Exception {
		Field field = pathList.getClass().getDeclaredField("dexElements");
		field.setAccessible(true);
		return field.get(pathList);
	}
}
