package com.braviria.util;

import android.content.Context;

/**
 * 像素 (px) 与密度无关像素 (dip) 的换算。
 */
public class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * px 换算为 dip (四舍五入)
	 */
	public static int px2dip(Context context, float pxValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / density + 0.5f);
	}
}
