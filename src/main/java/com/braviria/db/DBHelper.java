/*
 * Manages a prepackaged SQLite file at the path given to the two-argument constructor. When the
 * file is missing, the asset data/db.db is copied there, and the file is opened directly with
 * SQLiteDatabase rather than through the helper's own data.db, whose onCreate does nothing.
 * getAssetDB forces a fresh copy, removeExternalDB deletes the file, and encryption runs
 * Encryption over it. The one-argument constructor leaves mPath null, and new File(null) throws
 * NullPointerException, so the path-based methods need the two-argument constructor.
 */
package com.braviria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braviria.util.Encryption;
import com.braviria.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "data.db";
	public static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public DBHelper(Context context, String path) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		mPath = path;
	}

	private Context mContext;

	private String mPath;

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * 获取外部数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getDB() {
		return getExternalDB();
	}

	/**
	 * 获取外部SD卡数据库，如果不存在就去Asset目录下取，并把资源文件拷贝到外部SD卡目录下
	 * 
	 * @return
	 */
	private SQLiteDatabase getExternalDB() {
		SQLiteDatabase db = null;
		// If the file is missing, the asset is copied and the method calls itself, and the copied
		// file then takes the open branch.
		File mFile = new File(mPath);
		if (mFile.exists()) {// 如果SD卡数据库存在，直接取SD卡数据库
			db = SQLiteDatabase.openOrCreateDatabase(mFile, null);
		} else {// 如果SD卡数据库不存在
			// 取Assets里的资源，拷贝到手机内存上
			try {
				InputStream is = mContext.getResources().getAssets()
						.open("data/db.db");
				FileUtils.copyFile(is, mFile);
				is.close();
				// 递归调用获取SD卡数据库
				db = getExternalDB();
			} catch (Exception e) {
				// On any failure of the asset open or the copy, the method returns null, so
				// callers must check for it.
				new Throwable("create db file failed ");
			}
		}
		return db;
	}

	/**
	 * 获取asset数据库，这里的数据库，数据有不同的变化时，就需要把原有的数据文件删除，然后从系统的assets目录下拷贝一份到SD卡目录下使用。
	 * 
	 * @return
	 */
	public SQLiteDatabase getAssetDB() {
		SQLiteDatabase db = null;

		try {
			InputStream is = mContext.getResources().getAssets().open(
					"data/db.db");
			File assetsFile = new File(mPath);
			System.out.println("assetsFile" + assetsFile);
			if (assetsFile.exists()) {
				// Deleting the old file first ensures a changed asset database replaces the
				// existing copy instead of merging with it.
				assetsFile.delete();
			}
			FileUtils.copyFile(is, assetsFile);
			is.close();

			// The copy is opened read-write by path. As in getExternalDB, any failure returns
			// null.
			db = SQLiteDatabase.openDatabase(mPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			new Throwable("create db file failed ");
		}
		return db;
	}

	public void removeExternalDB() {
		File mFile = new File(mPath);
		if (mFile.exists()) {
			mFile.delete();
		}
	}

	public void encryption() {

		File mFile = new File(mPath);
		// Does nothing when the file is absent.
		if (mFile.exists()) {
			Encryption ep = new Encryption(mContext);
			RandomAccessFile file = ep.getFile(mFile.getAbsolutePath());
			ep.encryption(file);
			try {
				file.close();
			} catch (Exception e) {
				new Exception(e.toString());
			}
		}
	}
}
