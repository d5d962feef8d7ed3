/*
 * Process-wide holder for chat state used alongside the IM library. It keeps a cached friend list
 * of UserInfo, the current user, SharedPreferences and the last location callback. The instance
 * exists only after init(Context), which stores the context and loads the default preferences;
 * getInstance returns null before that. Friend data arrives through setFriends or setUserInfos,
 * which share one field, and lookups by id scan that list linearly. It also converts MUser2
 * records into UserInfo and can create a storage directory marked with a .nomedia file.
 */
package com.evnenor.phone.boss.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.telrivio.library.db.MUser2;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatContext {

    /**
     * Assigned by both the constructor and init. Calling init again replaces the instance and
     * drops the cached friends, current user and callback.
     */
    private static ChatContext self;
    private static final String TAG = "ChatContext";
    private MUser2 currentUser;
    private SharedPreferences mPreferences;
    /**
     * Written by both setFriends and setUserInfos. While it is null, getUserInfoById returns null
     * and getUserInfoByIds returns an empty list.
     */
    private ArrayList<UserInfo> mUserInfos;

    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
    class LocationProvider implements RongIM.LocationProvider{

		@Override
		public void onStartLocation(Context arg0,
				RongIM.LocationProvider.LocationCallback arg1) {
			
		}
    	
    }
    private ChatContext(){
    	
    }

    private ChatContext(Context context) {
        this.mContext = context;
        self = this;
        
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 保存好友列表，方便展示
     * @param userInfoCache
     */
    public  void setFriends(ArrayList<UserInfo> userInfoCache) {
        this.mUserInfos = userInfoCache;
    }
    
    /**
     * A null input returns null, not an empty list. Users with a null or empty id are skipped, so
     * three users with one blank id give two entries. The photo string is parsed to a Uri only
     * when it is non-null.
     */
    public  ArrayList<UserInfo> getFriends(ArrayList<MUser2> friendsList) {
    	if(friendsList==null){
    		return null;
    	}
		ArrayList<UserInfo> mFriends = new ArrayList<UserInfo>();
		Iterator<MUser2> iterator = friendsList.iterator();
		while (iterator.hasNext()) {
			MUser2 user = iterator.next();
			if (user.getUserId() != null && !"".equals(user.getUserId())) {
				UserInfo item = new UserInfo(user.getUserId(), user.getName(),
						user.getPhoto() == null ? null : Uri.parse(user.getPhoto()));
				mFriends.add(item);
			}
		}
		
		return mFriends;
	}

    /**
     * 根据用户id查找已保存的好友信息
     */
    public UserInfo getUserInfoById(String userId) {
        UserInfo userInfo = null;
        // Returns the first match in list order. With duplicate ids, later entries are never
        // returned, and an empty id or a missing cache gives null.
        if (!TextUtils.isEmpty(userId) && mUserInfos != null) {
            for (UserInfo userInfoId : mUserInfos) {
                if (userId.equals(userInfoId.getUserId())) {
                    userInfo = userInfoId;
                    break;
                }
            }
        }
        return userInfo;
    }

    /**
     * Every cached entry matching each requested id is appended in userIds order, so ids repeated
     * in the array or in the cache produce repeated results. Elements of userIds must be non-null,
     * because equals is called on them.
     */
    public  List<UserInfo> getUserInfoByIds(String[] userIds) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (userIds != null && userIds.length > 0 && mUserInfos != null) {
            for (String userId : userIds) {
                for (UserInfo userInfo : mUserInfos) {
                    if (userId.equals(userInfo.getUserId()))
                        list.add(userInfo);
                }
            }
        }
        return list;
    }

    private static final String NOMEDIA = ".nomedia";

    private String mResourceDir;

    public Context mContext;

    /**
     * 获取文件存储路径
     * @param dirName
     * @return
     */
    private final String getFileSysDir(String dirName) {
        //return mResourceDir path
        if (!TextUtils.isEmpty(mResourceDir)) return mResourceDir;

        // The first computed path is cached in mResourceDir, so later calls ignore dirName and
        // return that first directory.
        File storageDirectory = null;

        //use external storage when mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External storage is used when mounted; otherwise the app-private files directory is
            // the base.
            storageDirectory = Environment.getExternalStorageDirectory();
        } else {
            //get FilesDir
            storageDirectory = mContext.getFilesDir();
        }
        //sub directory
        storageDirectory = new File(storageDirectory, dirName);

        // Runs before the path is cached. If it throws, mResourceDir stays empty and the next call
        // tries again.
        createDirectory(storageDirectory);

        mResourceDir = storageDirectory.getAbsolutePath();

        return mResourceDir;
    }

    /**
     * 
     * @param storageDirectory directory file
     */
    private static final void createDirectory(File storageDirectory) {
        // Does nothing for an existing directory, so the .nomedia file is only created together
        // with a new directory. The logs below record the directory and its two parent levels.
        if (!storageDirectory.exists()) {

            //create the store path for directory
            boolean created = storageDirectory.mkdirs();
            Log.d(TAG, "Trying to create storageDirectory: " + String.valueOf(created));
            Log.d(TAG, "Exists: " + storageDirectory + " " + String.valueOf(storageDirectory.exists()));
            Log.d(TAG, "State: " + Environment.getExternalStorageState());
            Log.d(TAG, "Isdir: " + storageDirectory + " " + String.valueOf(storageDirectory.isDirectory()));
            Log.d(TAG, "Readable: " + storageDirectory + " " + String.valueOf(storageDirectory.canRead()));
            Log.d(TAG, "Writable: " + storageDirectory + " " + String.valueOf(storageDirectory.canWrite()));

            //log the state of the parent directories
            File tmpFile = storageDirectory.getParentFile();
            Log.d(TAG, "Exists: " + tmpFile + " " + String.valueOf(tmpFile.exists()));
            Log.d(TAG, "Isdir: " + tmpFile + " " + String.valueOf(tmpFile.isDirectory()));
            Log.d(TAG, "Readable: " + tmpFile + " " + String.valueOf(tmpFile.canRead()));
            Log.d(TAG, "Writable: " + tmpFile + " " + String.valueOf(tmpFile.canWrite()));


            tmpFile = tmpFile.getParentFile();
            Log.d(TAG, "Exists: " + tmpFile + " " + String.valueOf(tmpFile.exists()));
            Log.d(TAG, "Isdir: " + tmpFile + " " + String.valueOf(tmpFile.isDirectory()));
            Log.d(TAG, "Readable: " + tmpFile + " " + String.valueOf(tmpFile.canRead()));
            Log.d(TAG, "Writable: " + tmpFile + " " + String.valueOf(tmpFile.canWrite()));

            // A .nomedia file tells the Android media scanner not to index files in this
            // directory.
            File nomedia = new File(storageDirectory, NOMEDIA);
            if (!nomedia.exists()) {

                try {
                    created = nomedia.createNewFile();
                    Log.d(TAG, "Created file: " + nomedia + " " + String.valueOf(created));
                } catch (IOException e) {
                    Log.d(TAG, "Unable to create .nomedia file for some reason.", e);
                    throw new IllegalStateException("Unable to create nomedia file.");
                }
            }

            // Final check that throws even when the earlier calls returned without an exception
            // but left the directory or the marker missing.
            if (!storageDirectory.isDirectory() || !nomedia.exists()) {
                throw new RuntimeException(
                        "Unable to create storage directory and nomedia file.");
            }
        }
    }

    /**
     * update the userInfo
     * @param userInfo
     */
    public void refreshUserInfo(UserInfo userInfo) {
        // Null userInfo or an absent IM client throws IllegalArgumentException. A missing
        // RongContext is silently skipped, and put replaces any cached entry with the same id.
        if (userInfo == null || RongIM.getInstance().getRongIMClient() == null) {
            throw new IllegalArgumentException();
        }
        //判断获取context
        if (RongContext.getInstance() != null) {
            // 更新用户信息
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }

    //当前用户
    public MUser2 getCurrentUser() {
    	if(currentUser!=null) return currentUser;
    	return null;
    }

    public void setCurrentUser(MUser2 user) {
        this.currentUser = user;
    }

    //get this share perference setting
    public SharedPreferences getSharedPreferences(){
        // Holds the default preferences loaded in the constructor until setSharedPreferences
        // replaces them.
        return mPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences){
        this.mPreferences = sharedPreferences;
    }

    public  ArrayList<UserInfo> getUserInfos() {
        return mUserInfos;
    }

    public  void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.mUserInfos = userInfos;
    }

    public static ChatContext getInstance() {
        return self;
    }

    public static void init(Context context) {
    	// Replaces any earlier instance, so state set on the old one is lost.
    	self = new ChatContext(context);
    }

	/**
	 * Returns the callback stored by ChatRongEventUtils.onStartLocation, or null before the first
	 * location request.
	 */
	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(
			RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		this.mLastLocationCallback = lastLocationCallback;
	}
}
