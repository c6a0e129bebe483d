/*
 * Keeps one process-wide list of registered activities. finishActivity removes one activity and
 * finishes it if it is still running, and finishAllActivity empties the list before finishing the
 * activities from a copy. The list takes no lock, so it must only be used from a single thread.
 */
package com.braviria.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面登记表 (单例): BaseActivity 创建时登记、销毁时注销，用于一次关闭所有界面 (重新登录、退出应用)。
 */
public class MyActivityManager {

	private static final MyActivityManager INSTANCE = new MyActivityManager();

	/**
	 * Holds strong references, so an activity that is never removed stays reachable.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static MyActivityManager getAppManager() {
		return INSTANCE;
	}

	/**
	 * 登记界面
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 注销并关闭界面。已在关闭或已销毁的界面 (BaseActivity.onDestroy 里的调用，包括旋转屏幕时的重建)
	 * 不再调用 finish。
	 */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * 关闭所有登记的界面并清空登记表
	 */
	public void finishAllActivity() {
		// Copying and then clearing means that removals caused later by finishing never touch the
		// list being iterated.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用: 关闭所有登记的界面，以及调用者自己 (HomeActivity 不是 BaseActivity，不在登记表里;
	 * 标签页里的子界面关闭时会连带关闭所在的 HomeActivity)。进程和 UserApp 保留。
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// instanceof is false for null, so a null or non-Activity context only finishes the
		// registered activities.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	}
}
