/*
 * Singleton over the app's default SharedPreferences that reads and writes user, login, binding,
 * server and hair settings, each under a key taken from a string resource. init(Context) must run
 * before any other accessor, because every getter and setter uses the context, preferences and
 * editor it sets; getInstance alone leaves them null. Setters share one editor and commit after
 * each change, while the removal helpers batch several removes into one commit. It also keeps an
 * in-memory receiver counter and the package version code read during init.
 */
package com.telrivio.library.mjj.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telrivio.library.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingManager {
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private Context mContext;
	/**
	 * Created lazily on the first getInstance call and shared by all callers afterwards.
	 */
	private static SettingManager mSettingManager = null;
	private int mVersionCode;
	/**
	 * Held only in memory, so it is not persisted and starts at 0 for each new instance.
	 */
	private int mPrivateMessageReceiverCount = 0;

	public static SettingManager getInstance() {
		if (mSettingManager == null) {
			mSettingManager = new SettingManager();
		}
		return mSettingManager;
	}

	/**
	 * A null context keeps whatever mContext was set earlier; on a very first call with null, the
	 * lines below have no context to use.
	 */
	public void init(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// One editor is kept and reused by every setter, so pending edits accumulate in it until
		// the next commit.
		mEditor = mSharedPreferences.edit();
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		// Any failure while reading package info leaves the version code at 0 instead of
		// propagating.
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = pi.versionCode;
		} catch (Exception e) {
			mVersionCode = 0;
		}
	}

	/**
	 * A user counts as logged in when the stored id is not 0; a missing key also reads as 0 and so
	 * counts as logged out.
	 */
	public boolean hasLogin() {
		if (getUserId() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Type codes that removeThirdAuthInfo and removeBindInfo switch on.
	 */
	public static interface LoginTypeCode {
		static final int LOGIN_TYPE_WEIBO = 1;
		static final int LOGIN_TYPE_TENCENT = 2;
		static final int LOGIN_TYPE_DIRECT = 3;
	}

	public int getHairsTotalNumber() {
		return mSharedPreferences.getInt(mContext.getString(R.string.pref_hairs_total_number), 0);
	}

	public void setHairsTotalNumber(int totalHairsNum) {
		mEditor.putInt(mContext.getString(R.string.pref_hairs_total_number),
				totalHairsNum);
		// commit() writes the change synchronously before returning; its success result is ignored
		// here and in the other setters.
		mEditor.commit();
	}

	public int getCachedHairsNumber() {
		return mSharedPreferences.getInt(
				mContext.getString(R.string.pref_cached_hairs_number),
				0);
	}

	public void setCachedHairsNumber(int number) {
		mEditor.putInt(
				mContext.getString(R.string.pref_cached_hairs_number),
				number);
		mEditor.commit();
	}

	// weibo access token
	public String getWeiboAccessToken() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_weibo_token), "");
	}

	public void setWeiboAccessToken(String weiboToken) {
		mEditor.putString(
				mContext.getString(R.string.pref_weibo_token),
				weiboToken);
		mEditor.commit();

	}

	public void setWeiboExpiresIn(String expiresIn) {
		mEditor.putString(mContext.getString(R.string.pref_weibo_expires_in),
				expiresIn);
		mEditor.commit();
	}

	public String getWeiboExpiresIn() {
		return mSharedPreferences
				.getString(mContext.getString(R.string.pref_weibo_expires_in), "");
	}

	public void setTencentAccessToken(String tencentToken) {
		mEditor.putString(
				mContext.getString(R.string.pref_tencent_token), tencentToken);
		mEditor.commit();
	}

	public String getTencentAccessToken() {
		return mSharedPreferences
				.getString(mContext.getString(R.string.pref_tencent_token), "");
	}

	public void setTencentExpiresIn(String expiresIn) {
		mEditor.putString(mContext.getString(R.string.pref_tencent_expires_in),
				expiresIn);
		mEditor.commit();
	}

	public String getTencentExpiresIn() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_tencent_expires_in), "");
	}

	public void setIsHairStylist(boolean flag) {
		mEditor.putBoolean(mContext.getString(R.string.pref_is_hair_stylist),
				flag);
		mEditor.commit();
	}

	public boolean IsHairStylist() {
		return mSharedPreferences.getBoolean(
				mContext.getString(R.string.pref_is_hair_stylist), false);
	}

	public void setSessionKey(String sessionKey) {
		mEditor.putString(mContext.getString(R.string.pref_session_key),
				sessionKey).commit();
	}

	/**
	 * Unlike most string getters here, this returns null rather than an empty string when nothing
	 * is stored.
	 */
	public String getSessionKey() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_session_key), null);
	}

	public void setOrgAvatarUrl(String avatarUrl) {
		mEditor.putString(mContext.getString(R.string.pref_org_avatarurl),
				avatarUrl);
		mEditor.commit();
	}

	public String getOrgAvatarUrl() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_org_avatarurl), "");
	}

	public void setLoginNum(int loginNum) {
		mEditor.putInt(mContext.getString(R.string.pref_login_num), loginNum);
		mEditor.commit();
	}

	public int getLoginNum() {
		return mSharedPreferences.getInt(
				mContext.getString(R.string.pref_login_num), 0);
	}

	public void setAvatarUrl(String avatarUrl) {
		mEditor.putString(mContext.getString(R.string.pref_avatarurl),
				avatarUrl);
		mEditor.commit();
	}

	public String getAvatarUrl() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_avatarurl), "");
	}

	public void setEmail(String email) {
		mEditor.putString(mContext.getString(R.string.pref_email), email);
		mEditor.commit();
	}

	public String getEmail() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_email), "");
	}

	public void setRole(int role) {
		mEditor.putInt(mContext.getString(R.string.pref_role), role).commit();
	}

	public int getRole() {
		return mSharedPreferences.getInt(
				mContext.getString(R.string.pref_role), 0);
	}

	public void setUserId(long userId) {
		mEditor.putLong(mContext.getString(R.string.pref_uid), userId);
		mEditor.commit();
	}

	public long getUserId() {
		return mSharedPreferences.getLong(
				mContext.getString(R.string.pref_uid), 0L);
	}

	public void setRegionId(long regionId) {
		mEditor.putLong(mContext.getString(R.string.pref_region_id), regionId);
		mEditor.commit();
	}

	public long getRegionId() {
		return mSharedPreferences.getLong(
				mContext.getString(R.string.pref_region_id), 0L);
	}

	public void setTencentId(String tencentId) {
		mEditor.putString(mContext.getString(R.string.pref_tencent_id),
				tencentId);
		mEditor.commit();
	}

	public String getTencentId() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_tencent_id), "");
	}

	public void setSinaId(String sinaId) {
		mEditor.putString(mContext.getString(R.string.pref_sina_id), sinaId);
		mEditor.commit();
	}

	public void setSinaBindStatus(boolean hasBind) {
		mEditor.putBoolean(mContext.getString(R.string.pref_bind_status_sina),
				hasBind).commit();
	}

	public boolean getSinaBindStatus() {
		return mSharedPreferences.getBoolean(
				mContext.getString(R.string.pref_bind_status_sina), false);
	}

	public boolean getTencentBindStatus() {
		return mSharedPreferences.getBoolean(
				mContext.getString(R.string.pref_bind_status_qq), false);
	}

	public void setTencentBindStatus(boolean hasBind) {
		mEditor.putBoolean(mContext.getString(R.string.pref_bind_status_qq),
				hasBind).commit();
	}

	public String getSinaId() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_sina_id), "");
	}

	public void setUserName(String userName) {
		mEditor.putString(mContext.getString(R.string.pref_username), userName);
		mEditor.commit();
	}

	public String getUserName() {
		return mSharedPreferences.getString(
				mContext.getString(R.string.pref_username), "");
	}

	public void setFirstStart(boolean isfirst) {
		mEditor.putBoolean(mContext.getString(R.string.pref_is_first_start),
				isfirst);
		mEditor.commit();
	}

	/**
	 * Defaults to true, so a fresh install reads as a first start until setFirstStart(false) is
	 * called.
	 */
	public boolean isFirstStart() {
		return mSharedPreferences.getBoolean(
				mContext.getString(R.string.pref_is_first_start), true);
	}

	/**
	 * Counts calls, not launches. While the stored count is 0 to 4, each call increments it and
	 * returns false; once it reads 5 or more, it returns true and stops writing. The first five
	 * calls store 1 to 5 and return false, and the sixth returns true.
	 */
	public boolean isAfterFifthStart() {
		boolean res = false;
		int start_times = mSharedPreferences.getInt(
				mContext.getString(R.string.pref_start_times), 0);
		if (start_times > 4) {
			res = true;
		} else {
			start_times++;
			mEditor.putInt(mContext.getString(R.string.pref_start_times),
					start_times).commit();
		}
		return res;
	}
	
	/**
	 * Returns an empty string when no address has been saved.
	 */
	public String getHttpServerAddr(){
		return mSharedPreferences
				.getString(
						mContext.getString(R.string.pref_http_service_address),
						"");
	}
	
	public void setHttpServerAddr(String server){
		mEditor.putString(
				mContext.getString(R.string.pref_http_service_address),
				server).commit();
	}
	
	public String getAssetServerAddr(){
		return mSharedPreferences
				.getString(
						mContext.getString(R.string.pref_asset_server_address),
						"");
	}
	
	public void setAssetServerAddr(String server){
		mEditor.putString(
				mContext.getString(R.string.pref_asset_server_address),
				server).commit();
	}

	/**
	 * Removes all listed account keys in one commit. Region id, server addresses, hair counts and
	 * colors, start flags and the default pack flag are left in place.
	 */
	public void removeUserInfo() {
		mEditor.remove(mContext.getString(R.string.pref_uid));
		mEditor.remove(mContext.getString(R.string.pref_username));
		mEditor.remove(mContext.getString(R.string.pref_sina_id));
		mEditor.remove(mContext.getString(R.string.pref_tencent_id));
		mEditor.remove(mContext.getString(R.string.pref_email));
		mEditor.remove(mContext.getString(R.string.pref_avatarurl));
		mEditor.remove(mContext.getString(R.string.pref_org_avatarurl));
		mEditor.remove(mContext.getString(R.string.pref_is_hair_stylist));
		mEditor.remove(mContext.getString(R.string.pref_weibo_token));
		mEditor.remove(mContext.getString(R.string.pref_tencent_token));
		mEditor.remove(mContext.getString(R.string.pref_session_key));
		mEditor.remove(mContext.getString(R.string.pref_weibo_expires_in));
		mEditor.remove(mContext.getString(R.string.pref_tencent_expires_in));
		mEditor.remove(mContext.getString(R.string.pref_role));
		mEditor.remove(mContext.getString(R.string.pref_bind_status_sina));
		mEditor.remove(mContext.getString(R.string.pref_bind_status_qq));
		mEditor.remove(mContext.getString(R.string.pref_login_num));
		mEditor.commit();
	}

	/**
	 * Same effect as removeUserInfo.
	 */
	public void logout() {
		removeUserInfo();
	}

	/**
	 * Clears the id, token and expiry for the given type but keeps its bind status. removeBindInfo
	 * below instead clears the id, token and bind status and keeps the expiry.
	 */
	public void removeThirdAuthInfo(int loginType) {
		switch (loginType) {
		case LoginTypeCode.LOGIN_TYPE_WEIBO:
			mEditor.remove(mContext.getString(R.string.pref_weibo_expires_in));
			mEditor.remove(mContext.getString(R.string.pref_sina_id));
			mEditor.remove(mContext.getString(R.string.pref_weibo_token));

			break;
		case LoginTypeCode.LOGIN_TYPE_TENCENT:
			mEditor.remove(mContext.getString(R.string.pref_tencent_id));
			mEditor.remove(mContext.getString(R.string.pref_tencent_expires_in));
			mEditor.remove(mContext.getString(R.string.pref_tencent_token));

			break;
		// Unknown types remove nothing, but the commit below still runs.
		default:
			break;
		}
		mEditor.commit();
	}

	public void removeBindInfo(int bindType) {
		switch (bindType) {
		case LoginTypeCode.LOGIN_TYPE_WEIBO:
			mEditor.remove(mContext.getString(R.string.pref_sina_id));
			mEditor.remove(mContext.getString(R.string.pref_weibo_token));
			mEditor.remove(mContext.getString(R.string.pref_bind_status_sina));
			break;
		case LoginTypeCode.LOGIN_TYPE_TENCENT:
			mEditor.remove(mContext.getString(R.string.pref_tencent_id));
			mEditor.remove(mContext.getString(R.string.pref_tencent_token));
			mEditor.remove(mContext.getString(R.string.pref_bind_status_qq));
			break;
		default:
			break;
		}
		mEditor.commit();
	}

	

	public boolean hasNewPrivateMessage() {
		return mSharedPreferences.getBoolean(
				mContext.getString(R.string.pref_has_private_message), false);
	}

	public void setHasNewPrivateMessage(boolean value) {
		mEditor.putBoolean(
				mContext.getString(R.string.pref_has_private_message), value)
				.commit();
	}

	/**
	 * These three methods synchronize on the instance, so concurrent increments and decrements do
	 * not lose updates.
	 */
	public synchronized void increasePrivateMsgReceiverCount() {
		++mPrivateMessageReceiverCount;
	}

	public synchronized void decreasePrivateMsgReceiverCount() {
		--mPrivateMessageReceiverCount;

	}

	public synchronized int getPrivateMsgReceiverCount() {
		return mPrivateMessageReceiverCount;
	}

	/**
	 * Colors are stored as one string with '-' after each entry, and split drops the empty pieces.
	 * For example, "A-B-" reads back as [A, B]. If nothing is stored or no entry is non-empty, a
	 * new list of five built-in names is returned instead.
	 */
	public synchronized List<String> getHairColorList() {
		String _list = mSharedPreferences.getString(
				mContext.getString(R.string.pref_hair_colors), null);
		String temp[];
		List<String> colors = new ArrayList<String>();
		if (_list != null) {
			temp = _list.split("-");
			if (temp != null) {
				for (String s : temp) {
					if (!TextUtils.isEmpty(s)) {
						colors.add(s);
					}
				}
				if (colors.size() > 0) {
					return colors;
				}
			}
		}
		colors.add("亚麻色系");
		colors.add("紫色系");
		colors.add("红色系");
		colors.add("黑色系");
		colors.add("其他色系");
		return colors;
	}

	/**
	 * Appends '-' after every entry, so [A, B] is stored as "A-B-". An entry that itself contains
	 * '-' reads back as several entries. An empty list stores "", which reads back as the
	 * defaults. A null list writes nothing.
	 */
	public synchronized void setHairColorList(List<String> hairColorList) {
		if (hairColorList != null) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> it = hairColorList.iterator();
			while (it.hasNext()) {
				builder.append(it.next()).append("-");
			}
			mEditor.putString(
					mContext.getString(R.string.pref_hair_colors),
					builder.toString()).commit();
		}
	}

	/**
	 * Set once in init; 0 if init has not run or the package lookup failed.
	 */
	public synchronized int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * Delegates to ContextEnv with the application context saved in init.
	 */
	public synchronized String getUDID() {
		return ContextEnv.getUDID(mContext);
	}

	

	/**
	 * Reads false until setDefaultPackCopied(true) has been stored.
	 */
	public boolean getDefaultPackCopied() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_default_pack_copied), false);
	}

	public void setDefaultPackCopied(boolean b) {
		mEditor.putBoolean(mContext.getString(R.string.pref_default_pack_copied), b).commit();
	}
}
