/*
 * Runs the update flow in three steps. checkUpdate fetches and parses the version file on a daemon
 * thread while the caller waits up to CHECK_TIMEOUT, compares the server's versionCode with the
 * installed one, and may show the notice. Accepting the notice calls showDownload, which streams
 * the package on a second thread into app storage and posts progress to the main thread through
 * mainHandler; on success install opens the system package installer. UserApp.alertUpdate is
 * cleared while a notice is showing, so at most one notice from this class is open at a time.
 */
package com.braviria.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braviria.core.URLContent;
import com.braviria.entity.UpdateApk;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 版本更新 (单例): 读取服务器上的版本文件 (URLContent.VERSION_URL)，有新版本时提示用户，
 * 用户同意后下载安装包并打开安装界面。
 */
public class MyUpdateManager {

	/** 已是最新版本 */
	private static final int UP_TO_DATE = 1;

	/** 有新版本 */
	private static final int NEW_VERSION = 0;

	/** 检查失败 (网络错误、超时、版本文件无效) */
	private static final int CHECK_FAILED = -1;

	/** 检查版本的最长等待时间 (毫秒)，调用者在主线程上等待结果 */
	private static final int CHECK_TIMEOUT = 3000;

	/**
	 * open applies these to both the version check and the download. The 3-second CHECK_TIMEOUT
	 * can run out first, giving CHECK_FAILED while the worker thread carries on until these
	 * limits.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	private static final int READ_TIMEOUT = 20000;

	/**
	 * The file name is fixed, so each download overwrites the previous package.
	 */
	private static final String APK_NAME = "jft_update.apk";

	private static final MyUpdateManager INSTANCE = new MyUpdateManager();

	/**
	 * Bound to the main looper, so progress and result updates posted from the download thread
	 * reach the views on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MyUpdateManager() {
	}

	public static MyUpdateManager getMyUpdateManager() {
		return INSTANCE;
	}

	/**
	 * 检查新版本。网络请求在后台线程执行，本方法最多等待 CHECK_TIMEOUT 毫秒。有新版本且
	 * UserApp.isAlertUpdate() 为 true (当前没有正在显示的更新提示) 时弹出更新提示。
	 * 
	 * @param context 用于弹出对话框的界面
	 * @return UP_TO_DATE (1)、NEW_VERSION (0) 或 CHECK_FAILED (-1)
	 */
	public int checkUpdate(Context context) {
		// Throws ClassCastException if the application object is not a UserApp.
		UserApp app = (UserApp) context.getApplicationContext();
		FutureTask<UpdateApk> task = new FutureTask<UpdateApk>(new Callable<UpdateApk>() {
			@Override
			public UpdateApk call() throws IOException {
				return fetchVersion();
			}
		});
		Thread thread = new Thread(task, "update-check");
		thread.setDaemon(true);
		thread.start();
		UpdateApk apk;
		try {
			// A timeout, an IOException wrapped in ExecutionException and an interrupt all land in
			// the catch. cancel(true) interrupts the worker, but a blocked socket read may ignore
			// the interrupt and end only at its own timeout.
			apk = task.get(CHECK_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			task.cancel(true);
			e.printStackTrace();
			return CHECK_FAILED;
		}
		if (apk == null) {
			return CHECK_FAILED;
		}
		// The server version must be strictly greater: installed 12 and server 12 gives
		// UP_TO_DATE, server 13 gives NEW_VERSION, and a lower server code also counts as up to
		// date.
		if (apk.getVersionCode() <= app.getPackageInfo().versionCode) {
			return UP_TO_DATE;
		}
		// While a notice is already open, NEW_VERSION is still returned but no second dialog
		// appears.
		if (app.isAlertUpdate()) {
			showNotice(context, app, apk);
		}
		return NEW_VERSION;
	}

	/** 下载并解析版本文件，文件里没有 android 节点时返回 null */
	private UpdateApk fetchVersion() throws IOException {
		// open throws on any non-200 status. The finally block disconnects only after parse has
		// read the stream.
		HttpURLConnection conn = open(URLContent.VERSION_URL);
		try {
			return UpdateApk.parse(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// getResponseCode sends the request, with the default GET method, and waits for the status
		// line.
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " " + url);
		}
		return conn;
	}

	/** 更新提示: 版本名称和更新日志，立即更新 / 以后再说 */
	private void showNotice(final Context context, final UserApp app, final UpdateApk apk) {
		// Cleared before the dialog shows and set again in onDismiss. Both buttons dismiss the
		// dialog, so the flag comes back even while a download started by "立即更新" is running.
		app.setAlertUpdate(false);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + (apk.getVerdsionName() == null ? "" : apk.getVerdsionName()))
				.setMessage(apk.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						showDownload(context, apk);
					}
				})
				.setNegativeButton("以后再说", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				app.setAlertUpdate(true);
			}
		});
		dialog.show();
	}

	/** 下载对话框 (布局 update_progress)，下载完成后打开安装界面 */
	private void showDownload(final Context context, final UpdateApk apk) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
		// Progress is reported as a percentage, so the maximum is 100.
		progressBar.setMax(100);
		// Shared by the UI thread, which sets it, and the download thread, which polls it;
		// AtomicBoolean makes the change visible without a lock.
		final AtomicBoolean canceled = new AtomicBoolean(false);
		// Not cancelable, so the back key does not close the dialog; the Cancel button is the only
		// way out, and it only raises the flag. The dialog itself is dismissed when the download
		// thread ends.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("正在下载新版本")
				.setView(view)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						canceled.set(true);
					}
				})
				.create();
		dialog.show();

		// getExternalFilesDir returns null when external storage is unavailable; the package then
		// goes to internal files.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		final File apkFile = new File(dir, APK_NAME);
		new Thread("update-download") {
			@Override
			public void run() {
				boolean done = false;
				try {
					// download returns false on cancel and throws IOException on network or HTTP
					// failure; both leave done false.
					done = download(apk.getvUrl(), apkFile, canceled, new Progress() {
						@Override
						public void onProgress(final int percent) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(percent);
									progressText.setText(percent + "%");
								}
							});
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean ok = done;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// A cancelled download closes silently, and only a real failure shows the
						// toast.
						if (ok) {
							install(context, apkFile);
						} else if (!canceled.get()) {
							BraviRiaUIHelper.toastMessage(context, "新版本下载失败", R.drawable.app_error, 500);
						}
					}
				});
			}
		}.start();
	}

	private interface Progress {
		void onProgress(int percent);
	}

	/**
	 * 下载到 target
	 * 
	 * @return true 下载完成; false 被取消
	 */
	private static boolean download(String url, File target, AtomicBoolean canceled, Progress progress)
			throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// -1 when the server sends no length. Then no percentages are sent during the
			// transfer, only the final 100.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				long count = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					// Checked after each read, so a cancel takes effect within one 8 KB buffer
					// unless the read is blocked. The partial file is left on disk.
					if (canceled.get()) {
						return false;
					}
					out.write(buf, 0, n);
					count += n;
					if (total > 0) {
						// Worked example: 4,096,000 of 8,192,000 bytes gives 50. count is a long,
						// so count*100 cannot overflow int for packages over about 21 MB.
						int percent = (int) (count * 100 / total);
						// A post is made only when the percentage changes, so the main thread gets
						// at most about 101 updates.
						if (percent != lastPercent) {
							lastPercent = percent;
							progress.onProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// 安装程序在另一个进程里读取安装包
		target.setReadable(true, false);
		// Reports 100 even when the length was unknown, so the bar always ends full.
		progress.onProgress(100);
		// A cancel that arrives after the last read still makes the result false.
		return !canceled.get();
	}

	private static void install(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
