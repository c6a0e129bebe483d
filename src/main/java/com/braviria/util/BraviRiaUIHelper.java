package com.braviria.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviria.jft.R;

import java.io.File;

/**
 * 界面辅助方法: 自定义样式的提示 (toast)、控件动画、清除应用缓存。
 */
public class BraviRiaUIHelper {

	private BraviRiaUIHelper() {
	}

	/**
	 * 显示不带图标的提示
	 * 
	 * @param duration 调用者传的毫秒数 (100、200、500)，Toast 只有长短两种，一律按短提示显示
	 */
	public static void toastMessage(Context context, String msg, int duration) {
		showToast(context, msg, 0);
	}

	/**
	 * 显示带图标的提示
	 * 
	 * @param icon 图标 (R.drawable.app_error / app_block / app_warning / app_success)
	 * @param duration 同上，按短提示显示
	 */
	public static void toastMessage(Context context, String msg, int icon, int duration) {
		showToast(context, msg, icon);
	}

	private static void showToast(Context context, String msg, int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
		ImageView image = (ImageView) view.findViewById(R.id.toast_image);
		if (icon != 0) {
			image.setImageResource(icon);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.toast_text)).setText(msg);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 以控件中心为原点从无放大到原大小 (首页图标出现时 1000 毫秒，点击时 20 毫秒)
	 */
	public static void sacleAnimationView(View view, int duration) {
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	/**
	 * 在控件上播放动画 (通常由 AnimationUtils.loadAnimation 从 xml 载入)
	 */
	public static void doXmlAnimation(View view, Animation animation) {
		view.startAnimation(animation);
	}

	/**
	 * 清除应用缓存: 内部和外部缓存目录、WebView 的缓存数据库。config 目录里的用户设置
	 * (登录名、手势密码、通知设置) 不算缓存，保留。
	 */
	public static void clearAppCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	/** 删除目录里的所有文件和子目录，保留目录本身 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
