/*
 * Keeps a local SQLite cache of MUser2 contact records through xUtils DbUtils, and turns cached
 * rows into RongIM UserInfo objects. The constructor builds a database file named after the user
 * id stored in shared preferences and makes sure the table exists. insertListData sends each
 * record either to UpdateUserInfo or to insertData, depending on whether a row with the same
 * userId is already cached. Every database error is printed and swallowed, so writes fail silently
 * and getUserInfoByid returns null.
 */
package com.telrivio.library.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.telrivio.library.utils.SPUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsDao {
	private DbUtils db;

	public FriendsDao(Context context) {
		// The file name is the stored user id plus "-designer.db", so each account id gets its own
		// database; the schema version is fixed at 1.
		DbUtils.DaoConfig configDb = new DbUtils.DaoConfig(context);
		configDb.setDbName(SPUtils.getSharePreStr(context,"userUsreid")
				+ "-designer.db");
		configDb.setDbVersion(1);
		db = DbUtils.create(configDb);
		try {
			// Creating the table up front lets the other methods query without checking for it; a
			// failure here is only logged.
			db.createTableIfNotExist(MUser2.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void insertData(String userId, String userName, String level,
			String phone, String branchName, String role, int pageNo) {
		MUser2 u = new MUser2();
		u.setUserId(userId);
		// A null or empty name falls back to the user id, so every saved row has a display name.
		if (!TextUtils.isEmpty(userName)){
			u.setName(userName);
		}else{
			u.setName(userId);
		}
		u.setLevel(level);
		u.setPhoto(phone);
		u.setBranchName(branchName);
		u.setRole(role);
		u.setPageNo(pageNo);
		try {
			// save always inserts; checking for an existing userId is left to the caller, as
			// insertListData does.
			db.save(u);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void insertListData(ArrayList<MUser2> mList, int pageNo) {
		for (MUser2 user : mList) {
			if(TextUtils.isEmpty(user.getName())){
				user.setName(user.getUserId());
			}else{
				user.setName(user.getName());
			}
			try {
				// The lookup by userId chooses update over insert, so a list that repeats an
				// already cached id, say "42", updates that row instead of adding a second one.
				MUser2 mUser = db.findFirst(Selector.from(MUser2.class).where(
						"userId", "=", user.getUserId()));
				if(mUser!=null){
					// On this path the item's own pageNo is stored, while new rows take the pageNo
					// argument.
					UpdateUserInfo(user.getUserId(), user);
					continue;
				}
				insertData(user.getUserId(), user.getName(),
						user.getLevel(), user.getPhoto(),
						user.getBranchName(), user.getRole(), pageNo);
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	public void UpdateUserInfo(String userid, MUser2 mUser) {
		MUser2 mu = new MUser2();
		mu.setUserId(userid);
		mu.setName(mUser.getName());
		mu.setBranchName(mUser.getBranchName());
		mu.setLevel(mUser.getLevel());
		mu.setPageNo(mUser.getPageNo());
		mu.setRole(mUser.getRole());
		mu.setPhoto(mUser.getPhoto());
		try {
			db.update(mu);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<MUser2> queryUserInfoList() {
		List<MUser2> mList=new ArrayList<>();
		try {
			mList=db.findAll(Selector.from(MUser2.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mList;
	}

	public UserInfo getUserInfoByid(String targetId) {
		UserInfo ui = null;
		try {
			MUser2 user = db.findFirst(Selector.from(MUser2.class).where(
					"userId", "=", targetId));
			if (user != null) {
				// An empty or missing photo becomes Uri.parse(""), an empty Uri rather than null;
				// when no row matches, ui stays null.
				ui = new UserInfo(targetId, user.getName(), Uri.parse(!TextUtils
						.isEmpty(user.getPhoto()) ? user.getPhoto() : ""));
			}
			return ui;
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}
}
