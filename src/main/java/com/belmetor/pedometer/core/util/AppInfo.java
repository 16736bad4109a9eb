/*
 * Supplies the app, device and user details an error reporter reads through IAppInfo. The device
 * fields are taken from Build when the single instance is created. The other getters return a
 * value that was set explicitly, if there is one. Otherwise they look the value up again on each
 * call, from the application context, AppConfig's uuid or the user saved in AppConfig settings, so
 * they follow later changes until a setter pins them.
 */
package com.belmetor.pedometer.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.belmetor.getTogether.utility.exception.IAppInfo;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

/**
 * The app, device and user facts that go into each error report.
 */
public class AppInfo implements IAppInfo {

	private static final AppInfo instance = new AppInfo();

	private String appName;
	private String appVersion;
	private String deviceName = Build.MANUFACTURER;
	private String deviceModle = Build.MODEL;
	private String deviceVersion = Build.VERSION.RELEASE;
	private String uuid;
	private String userName;
	private String userEmail;

	public static AppInfo getInstance() {
		return instance;
	}

	/**
	 * The app's package info; before the context is set, one with the package name alone.
	 */
	public PackageInfo getPackageInfo() {
		// A missing context or a failed lookup both end in a bare PackageInfo, whose versionName
		// is left null, so getAppVersion then returns null unless a version was set.
		Context context = MainApplicationBase.getContext();
		if (context != null) {
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (Exception e) {
				// fall through to the plain one
			}
		}
		PackageInfo info = new PackageInfo();
		info.packageName = context != null ? context.getPackageName() : "com.belmetor.blueHealth";
		return info;
	}

	private PEDUserInfo user() {
		return AppConfig.getInstance().settings.userInfo;
	}

	public String getAppName() {
		Context context = MainApplicationBase.getContext();
		// A set name wins; with no name and no context the result is null, and otherwise the
		// application's label is loaded from the package manager on every call.
		return appName != null || context == null ? appName : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion != null ? appVersion : getPackageInfo().versionName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceModle() {
		return deviceModle;
	}

	public void setDeviceModle(String deviceModle) {
		this.deviceModle = deviceModle;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public String getUuid() {
		return uuid != null ? uuid : AppConfig.getInstance().getUuid();
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserName() {
		// user() is called twice here; a name that was set, or no saved user, short-circuits
		// before user().userName is read, and the email getter below works the same way.
		return userName != null || user() == null ? userName : user().userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail != null || user() == null ? userEmail : user().email;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
