/*
 * Process-wide singleton for runtime state: the AppSetting built from config, BLE, battery and
 * heart-rate flags, and a list of "clear" pedometer day records persisted as JSON in
 * SharedPreferences. getInstance creates it lazily under a class lock, and construction builds
 * AppSetting from config.properties only. The user, the target and the clear data are loaded by
 * restoreAppConfigAfterDatabaseInited, which must run once the database is ready. saveUserInfo
 * makes a given user current and loads or creates that user's target.
 */
package com.belmetor.pedometer.core.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmetor.getTogether.android.device.DeviceHelper;
import com.belmetor.getTogether.utility.JsonHelper;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.pedometer.core.R;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDUserInfo;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

import java.util.Date;
import java.util.Iterator;

/**
 * Configure file. Singleton class.
 * 
 */
public class AppConfig {

	/**
	 * Null until restorePedoClearData or resetPedoClearData runs. setClearDayData needs one of
	 * them to have run first.
	 */
	private PEDPedometerDataList clearPedoData = null;
	public AppSetting settings;
	// 当前计步、睡眠连接index
	public int pedoTabShowIndex = 0;// 0 计步 1睡眠
	/**
	 * Index of the sleep tab, next to pedoTabShowIndex 0 for the pedometer tab.
	 */
	public int sleepTabShowIndex = 1;
	// 当前电池电量，默认为0
	public int batteryPercentage = 0;
	// 当前设备UUID
	public String uuid = new DeviceHelper(MainApplicationBase.getContext())
			.getDeviceUuid().toString();

	// 当前设备心率是否连接
	private boolean bleConnectStateConneted;
	private boolean enableBleAlert;
	private boolean isHeartRateStarted;

	// 当前用户的目标达到日期
	public Date targetReachDate;

	// 当前用户的目标达到时，是否进行提示
	public boolean targetReachNotify;

	public boolean isHeartRateStarted() {
		return isHeartRateStarted;
	}

	public void setHeartRateStarted(boolean isHeartRateStarted) {
		this.isHeartRateStarted = isHeartRateStarted;
	}

	public boolean isEnableBleAlert() {
		return enableBleAlert;
	}

	public void setEnableBleAlert(boolean enableBleAlert) {
		this.enableBleAlert = enableBleAlert;
	}

	// 是否蓝牙连接成功
	public boolean isBleConnectStateConneted() {
		return bleConnectStateConneted;
	}

	public void setBleConnectStateConneted(boolean bleConnectStateConneted) {
		this.bleConnectStateConneted = bleConnectStateConneted;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public AppSetting getSettings() {
		return settings;
	}

	public void setSettings(AppSetting settings) {
		this.settings = settings;
	}

	/**
	 * Package-private and set only by getInstance.
	 */
	static AppConfig instance = null;

	/**
	 * The first call runs the constructor, which reads config.properties. The uuid initializer
	 * also queries the device helper.
	 */
	public static AppConfig getInstance() {
		synchronized (AppConfig.class) {
			if (instance == null) {
				instance = new AppConfig();
			}
			return instance;
		}
	}

	/**
	 * Package-private, so code outside the package goes through getInstance.
	 */
	AppConfig() {
		restoreAppSetting();
		isShowPedoTab = true;
	}

	public boolean isShowPedoTab;

	public void saveAppSetting() {
		this.settings.saveSetting();
	}

	public void restoreAppSetting() {
		// During construction settings is always null, so a fresh AppSetting is always built. A
		// later call rebuilds only when no user is loaded, discarding any changed config values.
		if (settings == null || settings.userInfo == null) {
			settings = new AppSetting();
		}
	}

	public void saveAppConfig() {
		saveAppSetting();
		savePedoClearData();
	}

	/**
	 * The user must be loaded before initTargetData can find the target. Clear data is then read
	 * from preferences.
	 */
	public void restoreAppConfigAfterDatabaseInited() {
		settings.restoreDatabaseInfo();
		restorePedoClearData();
	}

	public void saveUserInfo(PEDUserInfo user) {
		// A new user without id whose name differs from the current user
		// reuses the id of a stored user with the same name.
		if (settings.userInfo != null && user.getUserId() == null
				&& !settings.userInfo.getUserName().equals(user.getUserName())) {
			PEDUserInfo preUser = BO_PEDUserInfo.getInstance()
					.retreiveUserByName(user.getUserName());
			if (preUser != null) {
				user.setUserId(preUser.getUserId());
			}
		}

		BO_PEDUserInfo.getInstance().updateUserProfileNotToBeCurrent();
		BO_PEDUserInfo.getInstance().saveObject(user);
		// Writes through the singleton rather than this, which is the same object when called on
		// the instance.
		AppConfig.getInstance().settings.userInfo = user;
		// Loads the target for the new user's id, or inserts a default one.
		AppConfig.getInstance().settings.initTargetData();
	}

	/**
	 * Stores the list as JSON under "CLEAR_DATA" in preferences named by the app_name string,
	 * synchronously through commit. Does nothing while the list is null.
	 */
	private void savePedoClearData() {
		if (this.clearPedoData != null) {
			SharedPreferences settings = MainApplicationBase
					.getContext().getSharedPreferences(
							MainApplicationBase.getContext().getString(
									R.string.app_name), Context.MODE_PRIVATE);
			settings.edit()
					.putString("CLEAR_DATA",
							JsonHelper.toJSON(this.clearPedoData)).commit();
		}
	}

	public void resetPedoClearData() {
		this.clearPedoData = new PEDPedometerDataList();
		savePedoClearData();
	}

	private void restorePedoClearData() {
		SharedPreferences settings = MainApplicationBase.getContext()
				.getSharedPreferences(
						MainApplicationBase.getContext().getString(
								R.string.app_name), Context.MODE_PRIVATE);
		String clearJson = settings.getString("CLEAR_DATA", null);
		// A missing or empty value yields an empty list, so the field is never left null here.
		if (StringHelper.isNullOrEmpty(clearJson)) {
			this.clearPedoData = new PEDPedometerDataList();
		} else {
			this.clearPedoData = JsonHelper.fromJSON(
					clearJson, PEDPedometerDataList.class);
		}
	}

	/**
	 * Replaces the whole list with this one record, so at most one day is kept after this call.
	 */
	public void setClearDayData(PEDPedometerData data) {
		this.clearPedoData.clear();
		this.clearPedoData.add(data);
		savePedoClearData();
	}

	/**
	 * Matches with Date.equals, which compares exact milliseconds. A record for the same day at a
	 * different time is not found. Returns null when nothing matches or the list is null.
	 */
	public PEDPedometerData getClearDayData(Date optDate) {
		if (this.clearPedoData != null) {
			Iterator<PEDPedometerData> iterator = this.clearPedoData.iterator();
			while (iterator.hasNext()) {
				PEDPedometerData data = iterator.next();
				if (data != null && data.getOptDate() != null
						&& data.getOptDate().equals(optDate)) {
					return data;
				}
			}
			return null;
		} else {
			return null;
		}
	}
}
