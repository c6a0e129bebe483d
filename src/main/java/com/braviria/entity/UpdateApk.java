/*
 * Holds an app version's code, name, download address and update log, and can build one from an
 * XML stream. parse walks pull-parser events, creates the object at an <android> start tag and
 * fills fields from recognised child tags.
 */
package com.braviria.entity;

import android.util.Xml;

import com.braviria.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Android更新实体类
 * 
 */
public class UpdateApk implements Serializable {

	/** 版本号 */
	private int versionCode;

	/** 版本名称 */
	private String verdsionName;

	/** 下载版本的路径 */
	private String vUrl;

	/** 版本更新日志 */
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVerdsionName() {
		return verdsionName;
	}

	public void setVerdsionName(String verdsionName) {
		this.verdsionName = verdsionName;
	}

	public String getvUrl() {
		return vUrl;
	}

	public void setvUrl(String vUrl) {
		this.vUrl = vUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	private static final long serialVersionUID = 5581691992317186235L;

	/**
	 * Encoding handed to the parser, so the stream is decoded as UTF-8 whatever its XML
	 * declaration says.
	 */
	private static final String CODE_SET = "UTF-8";

	/**
	 * 从xml文件中解析出版本数据
	 * 
	 * @param inputStream
	 * @return 返回一个解析出来的版本对象
	 * @throws IOException
	 */
	public static UpdateApk parse(InputStream inputStream) throws IOException {
		// Stays null if no <android> element appears. Malformed XML throws an IOException.
		UpdateApk version = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, CODE_SET);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively, e.g. <VersionCode> is handled like
					// <versionCode>; child tags seen before the first <android> are skipped
					// because version is still null, and a later <android> replaces the earlier
					// object.
					if (tag.equalsIgnoreCase("android"))
						version = new UpdateApk();
					else if (version != null)
						if (tag.equalsIgnoreCase("versionCode"))
							version.setVersionCode(StringUtils.toInt(
									pullParser.nextText(), 0));
						else if (tag.equalsIgnoreCase("versionName"))
							version.setVerdsionName(pullParser.nextText());
						else if (tag.equalsIgnoreCase("downloadUrl"))
							version.setvUrl(pullParser.nextText());
						else if (tag.equalsIgnoreCase("updateLog"))
							version.setUpdateLog(pullParser.nextText());
					break;
				}
				// After nextText the parser sits on the matching end tag, so this call moves past
				// it.
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e1) {
			throw new IOException(e1);
		} finally {
			// The stream is closed here on success and on failure, so callers must not reuse it
			// after parse returns.
			inputStream.close();
		}
		return version;
	}
}
