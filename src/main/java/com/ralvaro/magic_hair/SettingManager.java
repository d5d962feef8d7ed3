/*
 * Keeps the app's persisted user and app settings in the default shared preferences behind a
 * single process-wide instance, with a getter and setter per setting whose key comes from a string
 * resource. init must run before any other preference method: it stores the application context,
 * opens the preferences and one shared editor, and reads the package version code, and every
 * accessor dereferences those fields. Setters commit synchronously as they write. Logout and
 * unbinding clear groups of keys in a single commit, and an in-memory count of private-message
 * receivers lives alongside without being persisted.
 */
package com.ralvaro.magic_hair;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {
	/**
	 * Codes taken by removeThirdAuthInfo and removeBindInfo; LOGIN_TYPE_DIRECT has no case in
	 * either, so passing it only commits without removing anything.
	 */
	public static interface LoginTypeCode {
		public static final int LOGIN_TYPE_WEIBO = 1;
		public static final int LOGIN_TYPE_TENCENT = 2;
		public static final int LOGIN_TYPE_DIRECT = 3;
	}

	/**
	 * Created lazily by getInstance; holds no preferences until init has been called on it.
	 */
	private static SettingManager mSettingManager = null;

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	/**
	 * One editor reused by all setters; every put or remove queued on it is written by whichever
	 * commit runs next, so removals in removeUserInfo and the switch methods are applied together.
	 */
	private SharedPreferences.Editor mEditor;

	private int mVersionCode;

	/**
	 * Lives only in memory, starting at 0 in each new process; read and changed only through the
	 * synchronized methods below.
	 */
	private int mPrivateMessageReceiverCount = 0;

	/**
	 * Returns the same object on every call after the first; the caller still has to call init
	 * before using it.
	 */
	public static SettingManager getInstance() {
		if (null == mSettingManager) {
			mSettingManager = new SettingManager();
		}
		return mSettingManager;
	}

	/**
	 * The application context is kept rather than the caller's context; a null argument leaves the
	 * previous mContext in place, so a null on the very first call leaves mContext null and the
	 * next line throws.
	 */
	public void init(Context context) {
		if (null != context)
            mContext = context.getApplicationContext();

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();

		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		// Looks up this app's own package; any exception falls back to version code 0.
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = pi.versionCode;
		} catch (Exception e) {
			mVersionCode = 0;
		}
	}

    /**
     * Logged in means a non-zero stored user id; removeUserInfo deletes that key, so afterwards
     * the default 0 makes this false.
     */
    public boolean hasLogin() {
        return getUserId() != 0;
    }

	public int getHairsTotalNumber() {
		return mSharedPreferences.getInt(mContext.getString(R.string.pref_hairs_total_number), 0);
	}
	public void setHairsTotalNumber(int number) {
		mEditor.putInt(mContext.getString(R.string.pref_hairs_total_number), number);
		mEditor.commit();
	}
	public int getCachedHairsNumber() {
		return mSharedPreferences.getInt(mContext.getString(R.string.pref_cached_hairs_number), 0);
	}

	public void setCachedHairsNumber(int number) {
		mEditor.putInt(mContext.getString(R.string.pref_cached_hairs_number), number);
		mEditor.commit();
	}
	
	public String getWeiboAccessToken() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_weibo_token), "");
	}
	
	public void setWeiboAccessToken(String weiboToken) {
		mEditor.putString(mContext.getString(R.string.pref_weibo_token), weiboToken);
		mEditor.commit();
	}
	
	public void setWeiboExpiresIn(String expiresIn) {
		mEditor.putString(mContext.getString(R.string.pref_weibo_expires_in), expiresIn);
		mEditor.commit();
	}
	
	public String getWeiboExpiresIn() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_weibo_expires_in), "");
	}
	
	public void setTencentAccessToken(String tencentToken) {
		mEditor.putString(mContext.getString(R.string.pref_tencent_token), tencentToken);
		mEditor.commit();
	}
	
	public String getTencentAccessToken() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_tencent_token), "");
	}
	
	public void setTencentExpiresIn(String expiresIn) {
		mEditor.putString(mContext.getString(R.string.pref_tencent_expires_in), expiresIn);
		mEditor.commit();
	}
	
	public String getTencentExpiresIn() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_tencent_expires_in), "");
	}
	
	public void setIsHairStylist(boolean flag) {
		mEditor.putBoolean(mContext.getString(R.string.pref_is_hair_stylist), flag);
		mEditor.commit();
	}

	/**
	 * Returns false when the flag has never been written or was removed at logout.
	 */
	public boolean IsHairStylist() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_hair_stylist), false);
	}

	public void setSessionKey(String sessionKey) {
		mEditor.putString(mContext.getString(R.string.pref_session_key), sessionKey).commit();
	}

	/**
	 * Unlike the other string getters, which default to an empty string, this returns null when no
	 * key has been stored.
	 */
	public String getSessionKey() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_session_key), null);
	}

	public void setOrgAvatarUrl(String url) {
		mEditor.putString(mContext.getString(R.string.pref_org_avatarurl), url);
		mEditor.commit();
	}

	public String getOrgAvatarUrl() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_org_avatarurl), "");
	}

	public void setLoginNum(int num) {
		mEditor.putInt(mContext.getString(R.string.pref_login_num), num);
		mEditor.commit();
	}

	public int getLoginNum() {
		return mSharedPreferences.getInt(mContext.getString(R.string.pref_login_num), 0);
	}

	public void setAvatarUrl(String url) {
		mEditor.putString(mContext.getString(R.string.pref_avatarurl), url);
		mEditor.commit();
	}

	public String getAvatarUrl() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_avatarurl), "");
	}
	
	public void setEmail(String email) {
		mEditor.putString(mContext.getString(R.string.pref_email), email);
		mEditor.commit();
	}

	public String getEmail() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_email), "");
	}

	public void setRole(int role) {
		mEditor.putInt(mContext.getString(R.string.pref_role), role).commit();
	}

	public int getRole() {
		return mSharedPreferences.getInt(mContext.getString(R.string.pref_role),
				0);
	}
	
	public void setUserId(long uid) {
		mEditor.putLong(mContext.getString(R.string.pref_uid), uid);
		mEditor.commit();
	}

	public long getUserId() {
		return mSharedPreferences.getLong(mContext.getString(R.string.pref_uid),
				0);
	}
	
	public void setRegionId(long regionId) {
		mEditor.putLong(mContext.getString(R.string.pref_region_id), regionId);
		mEditor.commit();
	}
	
	public long getRegionId() {
		return mSharedPreferences.getLong(mContext.getString(R.string.pref_region_id),
				0);
	}
	
	public void setTencentId(String tid) {
		mEditor.putString(mContext.getString(R.string.pref_tencent_id), tid);
		mEditor.commit();
	}

	public String getTencentId() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_tencent_id), "");
	}

	public void setSinaId(String sid) {
		mEditor.putString(mContext.getString(R.string.pref_sina_id), sid);
		mEditor.commit();
	}

	public void setSinaBindStatus(boolean hasBind) {
		mEditor.putBoolean(mContext.getString(R.string.pref_bind_status_sina), hasBind).commit();
	}

	public boolean getSinaBindStatus() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_bind_status_sina), false);
	}

	public boolean getTencentBindStatus() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_bind_status_qq), false);
	}

	public void setTencentBindStatus(boolean hasBind) {
		mEditor.putBoolean(mContext.getString(R.string.pref_bind_status_qq), hasBind).commit();
	}

	public String getSinaId() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_sina_id), "");
	}

	public void setUserName(String name) {
		mEditor.putString(mContext.getString(R.string.pref_username), name);
		mEditor.commit();
	}

	public String getUserName() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_username), "");
	}

	public void setFirstStart(boolean flag) {
		mEditor.putBoolean(mContext.getString(R.string.pref_is_first_start), flag);
		mEditor.commit();
	}

	/**
	 * Defaults to true, so a new install reports a first start until setFirstStart(false) is
	 * written.
	 */
	public boolean isFirstStart() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_first_start), true);
	}

	/**
	 * Counts calls up to five and then stops writing: with a stored count of 0 the first call
	 * stores 1 and returns false, the fifth stores 5 and returns false, and from the sixth call on
	 * the count is 5, so it returns true without changing it.
	 */
	public boolean isAfterFifthStart() {
		boolean afterFifth = false;
		int num = mSharedPreferences.getInt(mContext.getString(R.string.pref_start_times), 0);
		if (num > 4) {
			afterFifth = true;
		} else {
			num++;
			mEditor.putInt(mContext.getString(R.string.pref_start_times), num).commit();
		}
		return afterFifth;
	}

	public String getHttpServerAddr() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_http_service_address), "");
	}

	public void setHttpServerAddr(String httpServerAddr) {
		mEditor.putString(mContext.getString(R.string.pref_http_service_address), httpServerAddr).commit();
	}

	public String getAssetServerAddr() {
		return mSharedPreferences.getString(mContext.getString(R.string.pref_asset_server_address), "");
	}

	public void setAssetServerAddr(String assetServerAddr) {
		mEditor.putString(mContext.getString(R.string.pref_asset_server_address),  assetServerAddr).commit();
	}

	/**
	 * Clears account, token, binding and login-count keys in one commit; start counters,
	 * first-start flag, server addresses, region id, hair counts, hair colours, the
	 * private-message flag and the default-pack flag are kept.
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
	 * Logging out is exactly removeUserInfo; no other state, such as the receiver count, is reset.
	 */
	public void logout(){
		removeUserInfo();
	}

	/**
	 * Removes the id, token and expiry for one login type but keeps its bind-status flag, the
	 * reverse of removeBindInfo.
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
		}
		mEditor.commit();
	}

	/**
	 * Removes the id, token and bind-status flag for one type but keeps its expiry value.
	 */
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
		}
		mEditor.commit();
	}

	public boolean hasNewPrivateMessage() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_has_private_message), false);
	}

	public void setHasNewPrivateMessage(boolean value) {
		mEditor.putBoolean(mContext.getString(R.string.pref_has_private_message), value).commit();
	}

	/**
	 * Synchronized on this instance so that concurrent increments and decrements are not lost; the
	 * count is not bounded below.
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
	 * The stored value is a dash-joined string written by setHairColorList; the five built-in
	 * names are returned when the key is missing or yields no non-empty item.
	 */
	public synchronized List<String> getHairColorList() {
		List<String> list;
		String colors = this.mSharedPreferences.getString(mContext.getString(R.string.pref_hair_colors), null);
		if (null != colors) {
			// String.split drops trailing empty strings, so "A-B-" gives [A, B]; the empty item in
			// "A--B" is dropped by the isEmpty check below.
			String[] colorItems = colors.split("-");
			if (null != colorItems) {
				list = new ArrayList<String>();
				for (String colorItem : colorItems) {
					if (!TextUtils.isEmpty(colorItem))
						list.add(colorItem);
				}
				if (list.size() > 0)
					return list;
			}
		}

		// Fallback list, built fresh on each call so callers may change it freely.
		list = new ArrayList<String>();
		list.add("亚麻色系");
		list.add("紫色系");
		list.add("红色系");
		list.add("黑色系");
		list.add("其他色系");
		return list;
	}

	/**
	 * A null list is ignored and nothing is stored; each item is followed by a dash, so [A, B] is
	 * stored as "A-B-", an item containing a dash comes back split into several, and an empty list
	 * stores an empty string, which getHairColorList answers with the defaults.
	 */
	public synchronized void setHairColorList(List<String> hairColorList) {
		if (null == hairColorList)
			return;

		StringBuilder builder = new StringBuilder();
		for (String hairColor : hairColorList) {
			builder.append(hairColor).append("-");
		}
		mEditor.putString(mContext.getString(R.string.pref_hair_colors), builder.toString()).commit();
	}

	/**
	 * Cached once by init; 0 if the package lookup failed or init has not run.
	 */
	public synchronized int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * Delegates to ContextEnv with the application context stored by init.
	 */
	public synchronized String getUDID() {
		return ContextEnv.getUDID(mContext);
	}

	/**
	 * Returns false until setDefaultPackCopied(true) is written; logout leaves this flag
	 * untouched.
	 */
	public boolean getDefaultPackCopied() {
		return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_default_pack_copied), false);
	}

	public void setDefaultPackCopied(boolean copied) {
		mEditor.putBoolean(mContext.getString(R.string.pref_default_pack_copied), copied).commit();
	}
}
