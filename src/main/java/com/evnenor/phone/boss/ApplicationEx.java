package com.evnenor.phone.boss;

import android.content.Intent;
import android.location.Location;

import com.telrivio.library.activity.ActivityManager;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.utils.SPUtils;
import com.evnenor.phone.boss.entity.BossInfo;
import com.evnenor.phone.boss.entity.DeviceInfo;
import com.evnenor.phone.boss.entity.VersionInfo;
import com.evnenor.phone.boss.ui.Login;
import com.evnenor.phone.boss.util.InitAppData;

/**
 * The app's Application: the library's BaseApplication (image loader, screen size) plus the logged-in
 * boss, the device and the version the backend offers.
 */
public class ApplicationEx extends BaseApplication {

	private static ApplicationEx instance;

	private BossInfo bossInfo;
	private DeviceInfo deviceInfo;
	private VersionInfo versionInfo;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	public static ApplicationEx getInstance() {
		return instance;
	}

	/** The logged-in boss; a new BossInfo reads what the last login stored. */
	public BossInfo getBossInfo() {
		if (bossInfo == null) {
			bossInfo = new BossInfo();
		}
		return bossInfo;
	}

	public void setBossInfo(BossInfo bossInfo) {
		this.bossInfo = bossInfo;
	}

	public DeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = InitAppData.getDeviceInfo(this);
		}
		return deviceInfo;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/** This build's version name, as the manifest gives it. */
	public String getVersion() {
		return InitAppData.getVersionName(this);
	}

	/** The last position the app stored under userLongitude and userLatitude. */
	public Location getMyLocation() {
		Location location = new Location("");
		location.setLongitude(toDouble(SPUtils.getSharePreStr(this, "userLongitude")));
		location.setLatitude(toDouble(SPUtils.getSharePreStr(this, "userLatitude")));
		return location;
	}

	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Closes every screen and opens the login screen. */
	public void quitLogin() {
		ActivityManager.getInstance().clearStack();
		Intent intent = new Intent(this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
