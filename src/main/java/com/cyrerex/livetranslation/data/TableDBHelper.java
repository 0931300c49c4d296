/*
 * Base of the single-table helpers. A subclass passes the file name and the CREATE statement, and
 * the table is created when a new file is first opened.
 */
package com.cyrerex.livetranslation.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 一张表的库 (版本 1): 每个实例有自己的连接 db，closeDB 只关自己的。
 */
abstract class TableDBHelper extends SQLiteOpenHelper {
	private final String createSql;
	protected SQLiteDatabase db;

	TableDBHelper(Context context, String name, String createSql) {
		super(context, name, null, 1);
		this.createSql = createSql;
		// Opening a new file here runs onCreate, so createSql must be assigned before this line.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		close();
	}
}
