/*
 * Turns a dip value into whole pixels using the system display density, for example 10 at density
 * 2.0 gives 20.
 */
package com.yn7725.sdk.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {
	dip {
		@Override
		public int valueOf(float value) {
			return Math.round(m.density * value);
		}
	};

	public static DisplayMetrics m = Resources.getSystem()
			.getDisplayMetrics();

	public abstract int valueOf(float value);
}
