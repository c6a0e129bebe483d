/*
 * Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), which cannot be had here.
 * Only the members the app calls exist. Nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's page-visit statistics: the app reports each screen's resume and pause
 * (BaseActivity.onResume/onPause). With no Baidu service here the calls do nothing.
 */
public class StatService {

	/** A screen came to the front. */
	public static void onResume(Context context) {
	}

	/** A screen left the front. */
	public static void onPause(Context context) {
	}

}
