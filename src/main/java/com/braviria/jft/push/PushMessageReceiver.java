/*
 * Forwards push-service broadcasts to HomeActivity. A pushed message goes to the bill center first
 * and is repackaged only if the bill center declines it. A method-call result is repackaged with
 * its method, error code and UTF-8 decoded content. Other actions are ignored.
 */
package com.braviria.jft.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braviria.jft.bills.BillCenterActivity;
import com.braviria.jft.home.HomeActivity;

import java.nio.charset.Charset;

/**
 * 百度推送的广播接收者：把推送服务的绑定结果和推送来的消息转交给 HomeActivity
 * (handleIntent 里按 action 处理)。
 */
public class PushMessageReceiver extends BroadcastReceiver {

	/** 推送服务的方法调用结果 (如 startWork 的绑定) */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** 推送来的消息，消息内容在 extra "message_string" */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent responseIntent;
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			// 账单通知由账单中心处理 (计数、角标、弹出通知页)
			if (BillCenterActivity.onBillNotice(context, intent.getStringExtra("message_string"))) {
				// A true result means the bill center consumed the message, so HomeActivity is not
				// started.
				return;
			}
			responseIntent = new Intent("com.baiud.pushdemo.action.MESSAGE");
			responseIntent.putExtra("message", intent.getStringExtra("message_string"));
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			byte[] content = intent.getByteArrayExtra("content");
			responseIntent = new Intent("bccsclient.action.RESPONSE");
			responseIntent.putExtra("method", intent.getStringExtra("method"));
			responseIntent.putExtra("errcode", intent.getIntExtra("error_msg", 0));
			// Missing content becomes "" rather than null, so the receiver always gets a string
			// extra.
			responseIntent.putExtra("content", content == null ? "" : new String(content, Charset.forName("UTF-8")));
		} else {
			return;
		}
		// The target is explicit, but the action is kept so HomeActivity can tell the two kinds of
		// intent apart.
		responseIntent.setClass(context, HomeActivity.class);
		// This flag is needed because a receiver's context is not an activity.
		responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(responseIntent);
	}
}
