/*
 * Creates the SQLite file that holds the notificationMessage table read and written by
 * NotificationModleDao.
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
public class NotificationModleHelper extends SQLiteOpenHelper {

	/**
	 * The file name is ChatInit.id followed by "sn.db", so each id value gets its own file. For
	 * example, id 42 opens 42sn.db.
	 */
	public NotificationModleHelper(Context context) {
		// 数据库名称、自定义Cursor工厂（为空）、当前数据库版本号（可用于对数据库升级）
		super(context, ChatInit.id + "sn.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 第一次创建数据库的时候调用的方法，一般情况下，在这个方法里创建数据表
		String sql = "create table notificationMessage (_id integer primary key autoincrement , messageId varchar(28),type integer, browseStatus integer,addTime varchar(256),appointmentId varchar(100),actionStatus integer,dailySales varchar(100),dailyMoney varchar(100),text varchar(100), pageNo)";

		// Column names here are the keys the DAO uses. pageNo has no declared type, and the
		// autoincrement _id gives the insert order that queryModleDataList sorts on.
		db.execSQL(sql);
	}

	/**
	 * Raising the version above 1 drops the table and recreates it, which deletes every stored
	 * notification.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当数据库版本升级的时候调用
		if (newVersion > oldVersion) {
			// 升级的时候删除掉老表
			String sql = "DROP TABLE IF EXISTS 'notificationMessage'";
			db.execSQL(sql);
			// 创建新的表结构
			onCreate(db);
		}
	}

}
