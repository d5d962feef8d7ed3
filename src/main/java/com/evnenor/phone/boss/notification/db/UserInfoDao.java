/*
 * Reads and writes MUser2 records in the users table of the database from UserInfoOpenHelper.
 * insertListData upserts a batch by userId. Existing ids go to UpdateUserInfo, and new ones go to
 * insertData tagged with a page number that queryUserInfoAnoutPageNo reads back. The other methods
 * query or update a single column matched by token, or by userName and password, and return the
 * last matching value or the count of rows changed.
 */
package com.evnenor.phone.boss.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrivio.library.db.MUser2;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类 提供对表的操作
 * 
 * 
 */
public class UserInfoDao {

	/**
	 * Created in the constructor. Each method gets its database from it.
	 */
	private UserInfoOpenHelper mUserInfoOpenHelper = null;

	public UserInfoDao(Context context) {
		// 创建这个类，其实就是对它进行初始化
		mUserInfoOpenHelper = new UserInfoOpenHelper(context);
	}

	/**
	 * 新增一条记录
	 * 
	 * @return 是否插入成功
	 */
	public boolean insertData(String userId, String userName, String level,String photo, String branchName, String role,int pageNo) {
		// Stays -1 when the insert is skipped, so the method then returns false.
		long rowid = -1;
		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();
		// 2. 插入数据操作
		// 参数1：表名称
		// 参数2：一般不用
		// 参数3：要插入的数据
		ContentValues values = new ContentValues();
		// A row is written only for a non-null userId. An empty userId also passes.
		if (userId != null || "".equals(userId)) {
			values.put("userId", userId);
			values.put("level", level);
			// A null name is stored as the id, so lists always have a display name.
			if (userName == null) {
				values.put("userName", userId);
			} else {
				values.put("userName", userName);
			}
			
			values.put("branchName", branchName);
			values.put("role", role);
			values.put("photo", photo);
			values.put("pageNo", pageNo);
			rowid = db.insert("users", null, values);
		}

		// 4. 关闭数据库
		db.close();

		return (rowid == -1) ? false : true;
	}

	/**
	 * Upserts by userId. Existing rows are updated and keep their old pageNo; new rows get the
	 * given pageNo. Null ids become "" and null names become the id, which changes the passed
	 * MUser2 objects. The method always returns true.
	 */
	public boolean insertListData(ArrayList<MUser2> mList, int pageNo) {
		// 1. 打开数据库
		for (MUser2 mUser : mList) {
		    if(mUser.getUserId() == null){
		    	mUser.setUserId("");
		    }
		    
		    if(mUser.getName() == null){
		    	mUser.setName(mUser.getUserId());
		    }
		    
			// Opened per item. The update or insert calls below get the same helper's database and
			// may close it, so it is fetched again each time.
			SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
			String sql = "select userName from users where userId = ?";
	
			Cursor c = db.rawQuery(sql, new String[] { mUser.getUserId() });
			// Any existing row for the id sends the item to UpdateUserInfo. For example, with
			// pageNo 3, an existing u1 keeps its page and a new u2 is stored with page 3.
			if (c.moveToFirst()) {
				UpdateUserInfo(mUser.getUserId() , mUser);
			} else {
				insertData(mUser.getUserId(), mUser.getName(),mUser.getLevel(),mUser.getPhoto(),mUser.getBranchName(),mUser.getRole(),pageNo);
			}
			c.close();
		}
		return true;
	}

	/**
	 * 根据用户名密码在数据库中查询Token
	 * @param userName
	 * @param password
	 * @return
	 */
	public String queryGetToken(String userName, String password) {
		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();

		// 2. 查询操作
		String token = null;
		// If several rows match, the loop keeps the last one. If none match, the result is null.
		Cursor cursor = db.rawQuery("select token from users where username = ? and password=?",
				new String[] {userName,password});
		while (cursor.moveToNext()) {
			token = cursor.getString(0);
		}

		cursor.close();
		db.close();
		return token;
	}

	/**
	 * 查询多条记录
	 * 
	 * @return 记录
	 */
	public List<MUser2> queryUserInfoList() {

		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		List<MUser2> mList = new ArrayList<MUser2>();

		// 参数1：查询哪个表
		// 参数2：表里面查询哪几列数据 如果为空的话查询所有数据
		// 参数3：查询哪一行所有条件 如果为空的话默认查询所有行数据
		// 参数4：参数3对应有？号占位符的对应的值
		// 参数5：分组
		// 参数6：去掉分组后哪一些组
		// 参数7：排序
		Cursor cursor = db.query("users", new String[] { "userId", "userName", " role",
				"level", "photo", "branchName" }, null, null, null, null, null);

		// Indexes follow the projection: userId 0, userName 1, role 2, level 3, photo 4,
		// branchName 5. No orderBy is given, so the row order is not fixed.
		while (cursor.moveToNext()) {
			MUser2 mUser = new MUser2();

			// Cursor调用getXxx方法的参数是指定列的索引
			String userId = cursor.getString(0);
			String userName = cursor.getString(1);
			String role = cursor.getString(2);
			String level = cursor.getString(3);
			String photo = cursor.getString(4);
			String branchName = cursor.getString(5);

			mUser.setUserId(userId);
			// Same fallback as insertData: a NULL name shows the userId.
			if(userName == null){
				mUser.setName(userId);
			}else{
				mUser.setName(userName);
			}
			
			mUser.setRole(role);
			mUser.setLevel(level);
			mUser.setPhoto(photo);
			mUser.setBranchName(branchName);

			mList.add(mUser);
		}
		cursor.close();
		db.close();
		return mList;
	}

	/**
	 * 更新用户名 年龄 等级
	 * 
	 * @param token
	 * @param userName
	 * @param age
	 * @param level
	 * @return
	 */
	public int UpdateMyData(String token, String userName, String age, String level) {
		// Matches rows by token and returns how many changed. The database is left open.
		int result;

		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();

		// 使用ContentValues封装更新的内容
		ContentValues cv = new ContentValues();
		cv.put("userName", userName);
		cv.put("age", age);
		cv.put("level", level);
		// 返回值代表成功改变的行数，如果为0表示，没有发生改变
		result = db.update("users", cv, "token=?", new String[] { token });
		return result;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userId
	 * @param user
	 * @return
	 */
	public int UpdateUserInfo(String userId, MUser2 user) {
		// Overwrites all five columns, so a null getter writes NULL. pageNo is not touched, so an
		// upserted user keeps its first page.
		int result;

		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();

		// 使用ContentValues封装更新的内容
		ContentValues cv = new ContentValues();
		cv.put("photo", user.getPhoto());
		cv.put("userName", user.getName());
		cv.put("level", user.getLevel());
		cv.put("role", user.getRole());
		cv.put("branchName", user.getBranchName());
		// 返回值代表成功改变的行数，如果为0表示，没有发生改变
		result = db.update("users", cv, "userId=?", new String[] { userId + "" });

		return result;
	}

	/**
	 * 更新用户性别
	 * 
	 * @param token
	 * @param gender
	 * @return
	 */
	public int UpdateGender(String token, String gender) {
		// Returns the number of rows whose token matched.
		int result;

		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();

		// 使用ContentValues封装更新的内容
		ContentValues cv = new ContentValues();
		cv.put("gender", gender);
		// 返回值代表成功改变的行数，如果为0表示，没有发生改变
		result = db.update("users", cv, "token=?", new String[] { token });

		return result;
	}

	/**
	 * 根据用户Token在数据库中查询头像图片地址
	 * 
	 * @param token
	 * @return
	 */
	public String queryCurrentPortrait(String token) {

		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();

		// 2. 查询操作
		String portraitPath = null;
		// The last matching row wins. If there is no match, the result is null.
		Cursor cursor = db.rawQuery("select portrait from users where token = ?",
				new String[] { token });
		while (cursor.moveToNext()) {
			portraitPath = cursor.getString(0);

		}

		cursor.close();
		db.close();
		return portraitPath;
	}

	/**
	 * 根据用户名密码在数据库中查询头像图片地址
	 * 
	 * @param userName
	 * @param password
	 * @return
	 */
	public String queryCurrentPortrait2(String userName, String password) {

		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();

		// 2. 查询操作

		String portraitPath = null;
		// Same pattern as queryCurrentPortrait, but matched by userName and password.
		Cursor cursor = db.rawQuery(
				"select portrait from users where username = ? and password=?",
				new String[] { userName, password });
		while (cursor.moveToNext()) {
			portraitPath = cursor.getString(0);

		}

		cursor.close();
		db.close();
		return portraitPath;
	}

	/**
	 * 根据分页查询数据库查出来的信息
	 * 
	 * @return
	 */
	public ArrayList<MUser2> queryUserInfoAnoutPageNo(int pageNo) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		// pageNo is an int, so only digits are put into the SQL text.
		Cursor cursor = db.rawQuery("select * from users where pageNo = "
				+ pageNo, null);
		ArrayList<MUser2> mList = new ArrayList<MUser2>();
		while(cursor.moveToNext()){
			
			// Columns are looked up by name, so the table's column order does not matter here.
			String userId = cursor.getString(cursor.getColumnIndex("userId"));
			String userName = cursor.getString(cursor.getColumnIndex("userName"));
			String photo = cursor.getString(cursor.getColumnIndex("photo"));
			String role = cursor.getString(cursor
					.getColumnIndex("role"));
			String branchName = cursor.getString(cursor.getColumnIndex("branchName"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			// MUser2 takes (userId, branchName, userName, photo, role, level), an order unlike
			// insertData's.
			mList.add(new MUser2(userId, branchName, userName, photo, role,level));
		}
		cursor.close();
		db.close();
		return mList;
	}

	/**
	 * 根据用户Token在数据库中查询用户姓名
	 * 
	 * @param token
	 * @return
	 */
	public String queryCurrentUserName(String token) {

		// 1. 打开数据库
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();

		// 2. 查询操作
		String userName = null;
		// The last matching row wins. If there is no match, the result is null.
		Cursor cursor = db.rawQuery("select userName from users where token = ?",
				new String[] { token });
		while (cursor.moveToNext()) {
			userName = cursor.getString(0);

		}

		cursor.close();
		db.close();
		return userName;
	}

}
