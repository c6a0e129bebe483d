/*
 * Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which cannot be had here.
 * Only the members the app calls exist.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK's entry point. startWork answers, as the real push service does after
 * binding, with a broadcast to the app's own package:
 * action "com.baidu.android.pushservice.action.RECEIVE", extras
 * "method" = "method_bind", "error_msg" = 0 (int) and "content" = the UTF-8 bytes of
 * {"response_params":{"appid":..,"user_id":..,"channel_id":..}}. The app's push receiver turns that
 * into HomeActivity's "bccsclient.action.RESPONSE" intent, whose handler reads exactly those three
 * keys. There is no Baidu server here, so the ids are made up: each is a number derived from the
 * api key / access token (appid) and from it plus the package name (user_id, channel_id), the same
 * on every call. A pushed message would come as the broadcast ACTION_MESSAGE with the String extra
 * "message_string"; with no Baidu server nothing sends one here.
 */
public class PushManager {

	/** Action of the SDK's broadcasts to the app. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** Action of a pushed message. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	private static final Map<Integer, CustomPushNotificationBuilder> BUILDERS =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	/**
	 * Starts push work. loginType 0 means apiKey is the app's api key, 1 means it is an access
	 * token; both bind the same way here.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String key = String.valueOf(apiKey);
		String pkg = context.getPackageName();
		JSONObject params = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The ids here are made up from String.hashCode, masked to clear the sign bit so each
			// is a non-negative decimal. The real SDK gets them from Baidu's server instead.
			params.put("appid", String.valueOf(key.hashCode() & 0x7fffffff));
			params.put("user_id", String.valueOf((pkg + "/user/" + key).hashCode() & 0x7fffffffL));
			params.put("channel_id", String.valueOf((pkg + "/channel/" + key).hashCode() & 0x7fffffffL));
			content.put("response_params", params);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(pkg);
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
		context.sendBroadcast(intent);
	}

	/** Registers a notification style under id; push messages naming that id would use it. */
	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		synchronized (BUILDERS) {
			BUILDERS.put(id, builder);
		}
	}

}
