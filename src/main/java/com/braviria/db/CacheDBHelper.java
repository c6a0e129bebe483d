/*
 * Opens the SQLite database "water_cache" at version 1 and creates one table, cache, whose columns
 * are an autoincrement id and varchar text fields. An upgrade drops that table and recreates it,
 * so every cached row is lost on a version bump.
 */
package com.braviria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "water_cache";
	public static final int DB_VERSION = 1;
	public static final String TABLE = "cache";
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS cache (id integer primary key autoincrement, watorNo varchar(100),userName varchar(100),cardNo varchar(100),watorTableNo varchar(100),tableNum varchar(100),lessFee varchar(100),checkPersonName varchar(100),officeAddr varchar(100), telephone varchar(100),msgDate varchar(100),compName varchar(200))";
	public static final String DROP_TABLE = "drop table if exists cache";
	
	public CacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must run before onCreate, because CREATE TABLE IF NOT EXISTS would otherwise
		// keep the old schema.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}

}
