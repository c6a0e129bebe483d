package com.braviria.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 数据库文件的原地混淆: 用由包名得到的密钥对文件开头的字节做异或，再做一次即恢复原文件。
 * 混淆后文件头不再是 SQLite 格式，拷到外部存储上也不能直接打开。
 */
public class Encryption {

	/** 处理文件开头的字节数 (覆盖 SQLite 文件头和第一页) */
	private static final int LENGTH = 1024;

	private final byte[] key;

	public Encryption(Context context) {
		byte[] name = context.getPackageName().getBytes();
		key = new byte[name.length];
		for (int i = 0; i < name.length; i++) {
			key[i] = (byte) (name[i] ^ 0x5A);
		}
	}

	/**
	 * 以读写方式打开文件
	 * 
	 * @return 文件，打不开时为 null
	 */
	public RandomAccessFile getFile(String path) {
		try {
			return new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对文件开头 LENGTH 个字节做异或 (加密和解密是同一个操作)。文件由调用者关闭。
	 */
	public void encryption(RandomAccessFile file) {
		try {
			int len = (int) Math.min(LENGTH, file.length());
			byte[] buf = new byte[len];
			file.seek(0);
			file.readFully(buf);
			for (int i = 0; i < len; i++) {
				buf[i] ^= key[i % key.length];
			}
			file.seek(0);
			file.write(buf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
