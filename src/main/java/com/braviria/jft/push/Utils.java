/*
 * Reads string meta-data values declared on the application element of the app's own manifest.
 */
package com.braviria.jft.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关的小工具：读取应用在 AndroidManifest 里配置的 meta-data（如百度推送的 api_key）。
 */
public class Utils {

	/**
	 * 返回 application 节点下名为 metaKey 的 meta-data 的字符串值；没有配置时返回 null。
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData == null) {
				return null;
			}
			// Bundle.getString yields null when the key is absent or when its value is not a
			// string, such as a purely numeric meta-data value.
			return metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
