/*
 * Keeps SysNotificationModle records in the notificationMessage table of the database from
 * NotificationModleHelper. Single inserts go through insertData, and both list methods call it
 * once per item. insertListDataForUpData makes the table match a given list: it deletes rows whose
 * messageId is absent and inserts the missing ones. Reads with an explicit projection use column
 * indexes 0-8, while select * reads use 1-9 because _id is column 0. Most methods open and close
 * the database on each call, but changeBrowseStatus and delete leave it open.
 */
package com.evnenor.phone.boss.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnenor.phone.boss.notification.bean.SysNotificationModle;

import java.util.ArrayList;
import java.util.List;

public class NotificationModleDao {

	/**
	 * Built once per DAO. Every method asks it for a database instead of keeping one.
	 */
	private NotificationModleHelper mNotificationModleHelper = null;

	/**
	 * SQLiteOpenHelper opens or creates the file lazily, so nothing touches disk until the first
	 * method call.
	 */
	public NotificationModleDao(Context context) {
		// 创建这个类，其实就是对它进行初始化
		mNotificationModleHelper = new NotificationModleHelper(context);
	}

	/**
	 * 新增一条记录
	 * 
	 * @return 是否插入成功
	 */
	public boolean insertData(String messageId, int type, int browseStatus,
			 String addTime, String appointmentId, int actionStatus, String dailySales, String dailyMoney,String text) {
		// 1. 打开数据库
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
 
		// Keys must match the column names in NotificationModleHelper.onCreate. pageNo is never
		// set here, so it stays NULL.
		ContentValues values = new ContentValues();
		values.put("messageId", messageId);
		values.put("type", type);
		values.put("browseStatus", browseStatus);
		values.put("addTime", addTime);
		values.put("appointmentId", appointmentId);
		values.put("actionStatus", actionStatus);
		values.put("dailySales", dailySales);
		values.put("dailyMoney", dailyMoney);
		values.put("text", text);

		// 参数1：表名称
		long rowid = db.insert("notificationMessage", null, values);

		// 4. 关闭数据库
		db.close();

		// SQLiteDatabase.insert returns -1 on failure, so for example rowid 7 gives true and -1
		// gives false.
		return (rowid == -1) ? false : true;
	}

	/**
	 * Every item is inserted with browseStatus 1, whatever its own value is, and the method
	 * returns true even if a single insert fails. No messageId check is made, so an id already in
	 * the table is added again. An empty list writes nothing and returns true.
	 */
	public boolean insertListData(ArrayList<SysNotificationModle> mList) {
		// 1. 打开数据库
		for (SysNotificationModle mMsg : mList) {

			SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
			String sql = "select * from notificationMessage ";
	
			Cursor c = db.rawQuery(sql, null);
			insertData(mMsg.getMessageId(), mMsg.getType(), 1, mMsg.getAddTime(), mMsg.getAppointmentId(), mMsg.getActionStatus(), mMsg.getDailySales(), mMsg.getDailyMoney(), mMsg.getText());
			c.close();
		}
		return true;
	}

	/**
	 * Rows come back newest insert first, because _id is autoincrement and sorted descending.
	 */
	public List<SysNotificationModle> queryModleDataList() {

		// 1. 打开数据库
		SQLiteDatabase db = mNotificationModleHelper.getReadableDatabase();
		List<SysNotificationModle> mList = new ArrayList<SysNotificationModle>();

		// 参数1：查询哪个表
		// 参数2：表里面查询哪几列数据 如果为空的话查询所有数据
		// 参数3：查询哪一行所有条件 如果为空的话默认查询所有行数据
		// 参数4：参数3对应有？号占位符的对应的值
		// 参数5：分组
		// 参数6：去掉分组后哪一些组
		// 参数7：排序
		Cursor cursor = db.query("notificationMessage", new String[] {
				"messageId", "type", " browseStatus",
				"addTime", "appointmentId", "actionStatus", "dailySales", "dailyMoney", "text" }, null, null, null, null, "_id desc");
		// Indexes follow the projection order above, so messageId is 0 and text is 8.
		while (cursor.moveToNext()) {
			SysNotificationModle modle = new SysNotificationModle();

			// Cursor调用getXxx方法的参数是指定列的索引
			String messageId = cursor.getString(0);
			int type = cursor.getInt(1);
			int browseStatus = cursor.getInt(2);
			String addTime = cursor.getString(3);
			String appointmentId = cursor.getString(4);
			int actionStatus = cursor.getInt(5);
			String dailySales = cursor.getString(6);
			String dailyMoney = cursor.getString(7);
			String text = cursor.getString(8);

			modle.setMessageId(messageId);
			modle.setType(type);
			modle.setBrowseStatus(browseStatus);
			modle.setAddTime(addTime);
			modle.setAppointmentId(appointmentId);
			modle.setActionStatus(actionStatus);
			modle.setDailySales(dailySales);
			modle.setDailyMoney(dailyMoney);
			modle.setText(text);

			mList.add(modle);
		}
		cursor.close();
		db.close();
		return mList;
	}

	/**
	 * Two passes. The first deletes local rows whose messageId is not in mList. The second inserts
	 * list items whose messageId has no row. For example, local {a,b,c} and list {b,c,d} ends as
	 * {b,c,d}: a is deleted, d is inserted with browseStatus 1, and b and c keep their stored
	 * browseStatus.
	 */
	public void insertListDataForUpData(ArrayList<SysNotificationModle> mList) {
		// 1. 打开数据库
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();

		Cursor cursor = db.query("notificationMessage", new String[] {
				"messageId", "type", " browseStatus",
				"addTime", "appointmentId", "actionStatus", "dailySales", "dailyMoney", "text" }, null, null, null, null, "_id desc");

		// 删除本地存在但列表中已没有的消息
		while (cursor.moveToNext()) {
			// Set to true when this row's messageId equals any item's id. A row with no match is
			// deleted.
			boolean isNull = false;

			int mlen = mList.size();
			for (int i = 0; i < mlen; i++) {
				// Each row is compared with every list item, so the cost grows as rows times
				// items.
				if (cursor.getString(0).equals(mList.get(i).getMessageId())) {
					isNull = true;
				}
			}
			if (!isNull) {
				db.delete("notificationMessage", "messageId=?",
						new String[] { cursor.getString(0) });
			}
		}
		cursor.close();
		db.close();

		// 2.列表 大于 本地 ， 列表 不变， 本地 = 列表
		for (SysNotificationModle mMsg : mList) {

			// Reopened because the first pass closed the database. insertData closes it again, so
			// each iteration asks for it anew.
			db = mNotificationModleHelper.getWritableDatabase();
			Cursor c = db.rawQuery("select * from notificationMessage where messageId=?",
					new String[] { String.valueOf(mMsg.getMessageId()) });
			// moveToFirst false means no row has this messageId, so only new ids are inserted.
			if (c != null) {
				if (!c.moveToFirst()) {
					insertData(mMsg.getMessageId(), mMsg.getType(), 1, mMsg.getAddTime(), mMsg.getAppointmentId(), mMsg.getActionStatus(), mMsg.getDailySales(), mMsg.getDailyMoney(), mMsg.getText());
				}
			}
			c.close();
		}
		db.close();
	}

	/**
	 * 更新消息浏览状态
	 * 
	 * @param messageId
	 * @param browseStatus
	 * @return
	 */
	public int changeBrowseStatus(String messageId, int browseStatus) {
		// db.update returns the number of rows changed: 0 if no row has this messageId, more than
		// 1 if it is stored twice.
		int result;

		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();

		// 使用ContentValues封装更新的内容
		ContentValues cv = new ContentValues();
		cv.put("browseStatus", browseStatus);
		// 返回值代表成功改变的行数，如果为0表示，没有发生改变
		result = db.update("notificationMessage", cv, "messageId=?",
				new String[] { messageId });

		return result;
	}

	public void delete(String messageId) {
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
		db.delete("notificationMessage", "messageId=?",
				new String[] { messageId });
	}

	/**
	 * Counts rows with browseStatus 0. Rows from insertListData and insertListDataForUpData start
	 * at 1, so they are counted only after changeBrowseStatus sets them to 0.
	 */
	public int getUnReadCount() {
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
		String sql = "select * from notificationMessage where browseStatus=0";
		Cursor c = db.rawQuery(sql, null);
		int x = c.getCount();
		c.close();
		db.close();
		return x;
	}

	public ArrayList<SysNotificationModle> getItems(int currentPage, int pageSize) {
		// Pages are zero-based: currentPage 2 with pageSize 10 gives offset 20 and returns rows
		// 20-29.
		int firstResult = currentPage * pageSize;
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();

		// The order depends on SQLite's date() and time() parsing addTime. Values they cannot
		// parse give NULL and sort together.
		String sql = "select * from notificationMessage order by date(addTime) desc,  time(addTime) desc limit ?,?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(firstResult),
				String.valueOf(pageSize) });
		ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();
		while (cursor.moveToNext()) {
			SysNotificationModle modle = new SysNotificationModle();

			// Cursor调用getXxx方法的参数是指定列的索引
			String messageId = cursor.getString(1);
			int type = cursor.getInt(2);
			int browseStatus = cursor.getInt(3);
			String addTime = cursor.getString(4);
			String appointmentId = cursor.getString(5);
			int actionStatus = cursor.getInt(6);
			String dailySales = cursor.getString(7);
			String dailyMoney = cursor.getString(8);
			String text = cursor.getString(9);
			

			modle.setMessageId(messageId);
			modle.setType(type);
			modle.setBrowseStatus(browseStatus);
			modle.setAddTime(addTime);
			modle.setAppointmentId(appointmentId);
			modle.setActionStatus(actionStatus);
			modle.setDailySales(dailySales);
			modle.setDailyMoney(dailyMoney);
			modle.setText(text);
			
			items.add(modle);

		}
		cursor.close();
		db.close();

		return items;
	}

	/**
	 * Unlike getItems, the offset is a raw row count. frontCount 15 with pageSize 10 returns rows
	 * 15-24, which lets a caller continue after however many items it already shows.
	 */
	public ArrayList<SysNotificationModle> getItemsBaseFrontCount(int frontCount,
			int pageSize) {
		int firstResult = frontCount;
		SQLiteDatabase db = mNotificationModleHelper
				.getWritableDatabase();

		String sql = "select * from notificationMessage order by date(addTime) desc,  time(addTime) desc limit ?,?";
		Cursor cursor = db.rawQuery(
				sql,
				new String[] { String.valueOf(firstResult),
						String.valueOf(pageSize) });
		ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();
		while (cursor.moveToNext()) {
			SysNotificationModle modle = new SysNotificationModle();

			// Cursor调用getXxx方法的参数是指定列的索引
			String messageId = cursor.getString(1);
			int type = cursor.getInt(2);
			int browseStatus = cursor.getInt(3);
			String addTime = cursor.getString(4);
			String appointmentId = cursor.getString(5);
			int actionStatus = cursor.getInt(6);
			String dailySales = cursor.getString(7);
			String dailyMoney = cursor.getString(8);
			String text = cursor.getString(9);

			modle.setMessageId(messageId);
			modle.setType(type);
			modle.setBrowseStatus(browseStatus);
			modle.setAddTime(addTime);
			modle.setAppointmentId(appointmentId);
			modle.setActionStatus(actionStatus);
			modle.setDailySales(dailySales);
			modle.setDailyMoney(dailyMoney);
			modle.setText(text);
			items.add(modle);
		}
		cursor.close();
		db.close();

		return items;
	}

	/**
	 * Returns a record only when exactly one row has msgId. Both no match and duplicates return
	 * null.
	 */
	public SysNotificationModle queryBaseMsgId(String msgId) {

		SQLiteDatabase db = mNotificationModleHelper
				.getWritableDatabase();

		String sql = "select * from notificationMessage where messageId = ?";
		Cursor cursor = db
				.rawQuery(sql, new String[] { msgId });
		ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();
		SysNotificationModle modle = null;
		if (cursor.getCount() == 1) {

			// Moves the cursor from before the first row onto it. Without this the getters would
			// fail.
			cursor.moveToNext();
			modle = new SysNotificationModle();

			// Cursor调用getXxx方法的参数是指定列的索引
			String messageId = cursor.getString(1);
			int type = cursor.getInt(2);
			int browseStatus = cursor.getInt(3);
			String addTime = cursor.getString(4);
			String appointmentId = cursor.getString(5);
			int actionStatus = cursor.getInt(6);
			String dailySales = cursor.getString(7);
			String dailyMoney = cursor.getString(8);
			String text = cursor.getString(9);

			modle.setMessageId(messageId);
			modle.setType(type);
			modle.setBrowseStatus(browseStatus);
			modle.setAddTime(addTime);
			modle.setAppointmentId(appointmentId);
			modle.setActionStatus(actionStatus);
			modle.setDailySales(dailySales);
			modle.setDailyMoney(dailyMoney);
			modle.setText(text);
			items.add(modle);
		}
		cursor.close();
		db.close();
		return modle;
	}
}
