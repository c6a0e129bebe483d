/*
 * Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which cannot be had here.
 * Only the members the app calls exist.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's custom notification style: the layout and view ids a push
 * notification is drawn with, plus its flags, defaults and icons. It only holds the values; the
 * stand-in PushManager delivers no push messages, so nothing is ever drawn with it.
 */
public class CustomPushNotificationBuilder {

	private final Context context;
	private final int layoutId;
	private final int layoutIconId;
	private final int layoutTitleId;
	private final int layoutTextId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId,
			int layoutTitleId, int layoutTextId) {
		this.context = context;
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	/** Notification.flags, e.g. Notification.FLAG_AUTO_CANCEL. */
	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	/** Notification.defaults, e.g. DEFAULT_SOUND | DEFAULT_VIBRATE. */
	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	/** Drawable id of the status-bar icon. */
	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	/** Drawable id shown in the layout's icon view. */
	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}

}
