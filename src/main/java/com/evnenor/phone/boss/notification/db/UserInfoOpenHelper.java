/*
 * Creates the per-id SQLite file for the users table used by UserInfoDao.
 */
package com.evnenor.phone.boss.notification.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenor.phone.boss.notification.utils.ChatInit;

/**
 * 数据库帮助类：用于创建数据库的类
 * 
 */
public class UserInfoOpenHelper extends SQLiteOpenHelper {

	/**
	 * The name is ChatInit.id followed by ".db", separate from the notification file that adds
	 * "sn". For example, id 42 gives 42.db beside 42sn.db.
	 */
	public UserInfoOpenHelper(Context context) {
		// 数据库名称、自定义Cursor工厂（为空）、当前数据库版本号（可用于对数据库升级）
		super(context, ChatInit.id + ".db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 第一次创建数据库的时候调用的方法，一般情况下，在这个方法里创建数据表
		String sql = "create table users (_id integer primary key autoincrement , userId varchar(28),userName varchar(28), role varchar(28),level varchar(256),photo varchar(100),branchName varchar(28), pageNo)";

		db.execSQL(sql);
	}

	/**
	 * Does nothing, so a raised version leaves the existing users table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当数据库版本升级的时候调用

	}

}
