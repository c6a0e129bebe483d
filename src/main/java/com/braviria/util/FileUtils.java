package com.braviria.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具: 复制、统计目录大小、大小的显示格式。
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 把输入流写到文件 (需要时创建上级目录)。输入流由调用者关闭。
	 */
	public static void copyFile(InputStream in, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 目录 (含子目录) 里所有文件的总字节数；传入文件时为该文件的大小
	 */
	public static long getFileListSize(File dir) {
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getFileListSize(file);
			}
		}
		return size;
	}

	/**
	 * 字节数显示为 B / KB / MB / GB，如 12.50KB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
