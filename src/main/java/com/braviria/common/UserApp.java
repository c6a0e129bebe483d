/*
 * Holds the session fields in memory for the life of the process, plus a Properties file in a
 * private directory that survives restarts. getProperty and setProperty each reread the whole
 * file, and setProperty rewrites it whole, so every call does disk I/O and there is no cache to go
 * stale.
 */
package com.braviria.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braviria.entity.NoticeCountEntity;
import com.braviria.jft.home.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 应用全局对象 (清单里的 application 类): 保存登录会话和用户信息 (只在内存中)，
 * 以及持久化在应用私有目录 config 下的配置项 (登录名缓存、手势密码、通知设置等)。
 */
public class UserApp extends Application {

	/** 配置文件所在的私有目录名，设置页把这个目录的大小显示为缓存大小 */
	private static final String CONFIG_DIR = "config";

	/** 配置文件名 */
	private static final String CONFIG_FILE = "config";

	/** 登录后的会话 id (JSESSIONID) */
	private String jSessionId;

	private String userID;

	private String username;

	/** 参保人的身份证号 */
	private String cardId;

	/** 社保的个人编号 */
	private String siCardId;

	/** 登录成功后要打开的界面 */
	private Class<?> tagCls = HomeActivity.class;

	/** 登录前所在的界面 */
	private Class<?> delCls = HomeActivity.class;

	/** 账单提醒数目，由推送消息设置 */
	private NoticeCountEntity noticeCnt;

	/** 是否可以弹出版本更新提示 (见 MyUpdateManager) */
	private boolean alertUpdate = true;

	public String getjSessionId() {
		return jSessionId;
	}

	public void setjSessionId(String jSessionId) {
		this.jSessionId = jSessionId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getSiCardId() {
		return siCardId;
	}

	public void setSiCardId(String siCardId) {
		this.siCardId = siCardId;
	}

	public Class<?> getTagCls() {
		return tagCls;
	}

	public void setTagCls(Class<?> tagCls) {
		this.tagCls = tagCls;
	}

	public void setDelCls(Class<?> delCls) {
		this.delCls = delCls;
	}

	/**
	 * @return 账单提醒数目，没有收到过时为 null
	 */
	public NoticeCountEntity getNoticeCnt() {
		return noticeCnt;
	}

	public void setNoticeCnt(NoticeCountEntity noticeCnt) {
		this.noticeCnt = noticeCnt;
	}

	public boolean isAlertUpdate() {
		return alertUpdate;
	}

	public void setAlertUpdate(boolean alertUpdate) {
		this.alertUpdate = alertUpdate;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
		// getActiveNetworkInfo returns null when there is no default network, which gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * 本应用的包信息 (版本号、版本名称)
	 */
	public PackageInfo getPackageInfo() {
		try {
			// Flags 0 request only the basic package fields, such as versionCode and versionName,
			// which checkUpdate reads.
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包一定存在
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读出全部配置项。文件不存在或读不出时为空。
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		File file = configFile();
		// A missing file gives an empty set, so on first run every key reads as absent.
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				// A read error is only logged, and whatever was loaded up to that point is
				// returned.
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
		return props;
	}

	/**
	 * @return 配置项的值，没有时为 null
	 */
	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	/**
	 * 保存一个配置项，value 为 null 时删除该项
	 */
	public void setProperty(String key, String value) {
		// Reads the current file first so the other keys are kept, then rewrites the whole file.
		Properties props = getProperties();
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		OutputStream out = null;
		try {
			// FileOutputStream creates or truncates the file; configFile's getDir has already made
			// the directory.
			out = new FileOutputStream(configFile());
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File configFile() {
		// getDir creates the directory if it is missing; the platform adds an app_ prefix to its
		// name.
		return new File(getDir(CONFIG_DIR, Context.MODE_PRIVATE), CONFIG_FILE);
	}

	/**
	 * Skips null, so callers can close a stream that never opened; close errors are only logged.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
