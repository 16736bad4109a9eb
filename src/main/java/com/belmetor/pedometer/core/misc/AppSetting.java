/*
 * Holds application settings read from config.properties, together with the current user and the
 * target loaded from the database. Each field first takes its initializer value. The constructor
 * then overwrites most fields with the property value or the fallback passed there, and these can
 * differ. For example, chartIntervalLength starts at 7 but becomes 8 when the property is absent,
 * and databasePackageName starts as the package name but falls back to "". restoreDatabaseInfo
 * loads the user and then the target, and saveSetting writes both back.
 */
package com.belmetor.pedometer.core.misc;

import com.belmetor.getTogether.utility.PropertiesHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDTarget;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDUserInfo;
import com.belmetor.pedometer.core.model.PEDTarget;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

public class AppSetting {
	/**
	 * Not read from config and not set in this class, so it starts at 0.
	 */
	public int reloadDataBeforeTodayDayNum;
	/**
	 * Null until initTargetData finds or creates one for a loaded user.
	 */
	public PEDTarget target;
	/**
	 * Null until restoreDatabaseInfo or AppConfig.saveUserInfo assigns it.
	 */
	public PEDUserInfo userInfo;

	// Maximum date count shown on the pedometer chart
	public int chartShowDateCount = 7;

	// Plus type
	public Enums.PlusType plusType = Enums.PlusType.PLUS_NONE;

	// Interval length in the pedometer chart
	public int chartIntervalLength = 7;
	/**
	 * The constructor keeps this 5 when the property is absent, since its fallback is also 5.
	 */
	public int chartIntervalLength4Sleep = 5;

	// Database information, the default database name would be "database"
	// and default version is 1.
	public String databaseName = "database";
	/**
	 * Overwritten by the "databaseVersion" property, or 1 when it is absent.
	 */
	public int databaseVersion = 1;
	/**
	 * The constructor replaces this with the property value, or "" when absent, so the package
	 * name here does not survive.
	 */
	public String databasePackageName = MainApplicationBase.getContext()
			.getPackageName();

	/**
	 * Null when the property is absent.
	 */
	public String useDefaultFont;

	// Contact information
	public String contactEmail;
	public String contactEmailSampleSubject;
	public String contactEmailSampleBody;
	public String contactWebsite;

	// 调试用是否打开蓝牙调试开关
	public boolean enableBleDebug;
	// 调试用是否显示显示用蓝牙调试开关
	public boolean showEnableBleDebugOption;
	public boolean isDebug;
	public boolean enableLog;
	public boolean enableMutilLanguage;
	public String logServiceUrl;
	public boolean sendEmailWhenError;

	// 当前app类型
	public Enums.AppType appType;
	// 当前是否允许使用心率服务
	public boolean enableHeartRateService;
	// 当前是否允许使用来电短信，微信等提醒
	public boolean enablePhoneService;
	// 当前是否允许使用电池电量显示
	public boolean enableBatteryService;
	// 当前是否允许计步自动刷新同步
	public boolean enableAutoRefresh;

	/**
	 * Both are read as strings with an empty-string fallback.
	 */
	public String appKeyForKII;
	public String appIdForKII;

	/**
	 * Not read from config, so it starts false.
	 */
	public boolean isHeartRateExchangingData;

	public AppSetting() {
		// Every read below uses this one helper, with the second argument as the value for a
		// missing key.
		PropertiesHelper propHelper = new PropertiesHelper("config.properties",
				MainApplicationBase.getContextCls());
		this.chartShowDateCount = propHelper.getIntProperty(
				"chartShowDateCount", 7);
		// The fallback 8 differs from the initializer 7. With no property the value is 8.
		this.chartIntervalLength = propHelper.getIntProperty(
				"chartIntervalLength", 8);
		this.chartIntervalLength4Sleep = propHelper.getIntProperty(
				"chartIntervalLength4Sleep", 5);
		this.databaseName = propHelper.getStringProperty("databaseName",
				"database");
		this.databaseVersion = propHelper.getIntProperty("databaseVersion", 1);
		this.useDefaultFont = propHelper
				.getStringProperty("useDefaultFont", null);
		this.contactEmail = propHelper.getStringProperty("contactEmail", "");
		this.contactEmailSampleBody = propHelper.getStringProperty(
				"contactEmailSampleBody", "");
		this.contactEmailSampleSubject = propHelper.getStringProperty(
				"contactEmailSampleSubject", "");
		this.contactWebsite = propHelper.getStringProperty("contactWebsite", "");
		this.enableBleDebug = propHelper
				.getBoolProperty("enableBleDebug", false);
		this.showEnableBleDebugOption = propHelper.getBoolProperty(
				"showEnableBleDebugOption", false);
		this.isDebug = propHelper.getBoolProperty("isDebug", false);

		this.enableLog = propHelper.getBoolProperty("enableLog", false);
		this.enableMutilLanguage = propHelper.getBoolProperty(
				"enableMutilLanguage", false);
		this.logServiceUrl = propHelper.getStringProperty("logServiceUrl", "");
		this.sendEmailWhenError = propHelper.getBoolProperty(
				"sendEmailWhenError", false);
		this.databasePackageName = propHelper.getStringProperty(
				"databasePackageName", "");
		// The stored property is an int, converted through Enums.AppType.valueOf. It defaults to
		// the int value of Xfit.
		this.appType = Enums.AppType.valueOf(propHelper.getIntProperty("appType",
				Enums.AppType.Xfit.getValue()));
		// All four service switches default to false, so each stays off unless config enables it.
		this.enableHeartRateService = propHelper.getBoolProperty(
				"enableHeartRateService", false);
		this.enablePhoneService = propHelper.getBoolProperty(
				"enablePhoneService", false);
		this.enableBatteryService = propHelper.getBoolProperty(
				"enableBatteryService", false);
		this.enableAutoRefresh = propHelper.getBoolProperty("enableAutoRefresh",
				false);

		this.appKeyForKII = propHelper.getStringProperty("appKeyForKII", "");
		this.appIdForKII = propHelper.getStringProperty("appIdForKII", "");

	}

	public int getChartShowDateCount() {
		return chartShowDateCount;
	}

	public void setChartShowDateCount(int chartShowDateCount) {
		this.chartShowDateCount = chartShowDateCount;
	}

	public Enums.PlusType getPlusType() {
		return plusType;
	}

	public void setPlusType(Enums.PlusType plusType) {
		this.plusType = plusType;
	}

	public int getChartIntervalLength() {
		return chartIntervalLength;
	}

	public void setChartIntervalLength(int chartIntervalLength) {
		this.chartIntervalLength = chartIntervalLength;
	}

	public int getChartIntervalLength4Sleep() {
		return chartIntervalLength4Sleep;
	}

	public void setChartIntervalLength4Sleep(int chartIntervalLength4Sleep) {
		this.chartIntervalLength4Sleep = chartIntervalLength4Sleep;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public int getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	public String getUseDefaultFont() {
		return useDefaultFont;
	}

	public void setUseDefaultFont(String useDefaultFont) {
		this.useDefaultFont = useDefaultFont;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactEmailSampleSubject() {
		return contactEmailSampleSubject;
	}

	public void setContactEmailSampleSubject(String contactEmailSampleSubject) {
		this.contactEmailSampleSubject = contactEmailSampleSubject;
	}

	public String getContactEmailSampleBody() {
		return contactEmailSampleBody;
	}

	public void setContactEmailSampleBody(String contactEmailSampleBody) {
		this.contactEmailSampleBody = contactEmailSampleBody;
	}

	public String getContactWebsite() {
		return contactWebsite;
	}

	public void setContactWebsite(String contactWebsite) {
		this.contactWebsite = contactWebsite;
	}

	public PEDUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(PEDUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public PEDTarget getTarget() {
		return target;
	}

	public void setTarget(PEDTarget target) {
		this.target = target;
	}

	public boolean isEnableBleDebug() {
		return enableBleDebug;
	}

	public void setEnableBleDebug(boolean enableBleDebug) {
		this.enableBleDebug = enableBleDebug;
	}

	public boolean isShowEnableBleDebugOption() {
		return showEnableBleDebugOption;
	}

	public void setShowEnableBleDebugOption(boolean showEnableBleDebugOption) {
		this.showEnableBleDebugOption = showEnableBleDebugOption;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isEnableLog() {
		return enableLog;
	}

	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	public boolean isEnableMutilLanguage() {
		return enableMutilLanguage;
	}

	public void setEnableMutilLanguage(boolean enableMutilLanguage) {
		this.enableMutilLanguage = enableMutilLanguage;
	}

	public boolean isSendEmailWhenError() {
		return sendEmailWhenError;
	}

	public void setSendEmailWhenError(boolean sendEmailWhenError) {
		this.sendEmailWhenError = sendEmailWhenError;
	}

	public String getLogServiceUrl() {
		return logServiceUrl;
	}

	public void setLogServiceUrl(String logServiceUrl) {
		this.logServiceUrl = logServiceUrl;
	}

	public String getDatabasePackageName() {
		return databasePackageName;
	}

	public void setDatabasePackageName(String databasePackageName) {
		this.databasePackageName = databasePackageName;
	}

	public Enums.AppType getAppType() {
		return appType;
	}

	public void setAppType(Enums.AppType appType) {
		this.appType = appType;
	}

	public boolean isEnableHeartRateService() {
		return enableHeartRateService;
	}

	public void setEnableHeartRateService(boolean enableHeartRateService) {
		this.enableHeartRateService = enableHeartRateService;
	}

	public boolean isEnablePhoneService() {
		return enablePhoneService;
	}

	public void setEnablePhoneService(boolean enablePhoneService) {
		this.enablePhoneService = enablePhoneService;
	}

	public boolean isEnableBatteryService() {
		return enableBatteryService;
	}

	public void setEnableBatteryService(boolean enableBatteryService) {
		this.enableBatteryService = enableBatteryService;
	}

	public boolean isEnableAutoRefresh() {
		return enableAutoRefresh;
	}

	public void setEnableAutoRefresh(boolean enableAutoRefresh) {
		this.enableAutoRefresh = enableAutoRefresh;
	}

	/**
	 * The user must be set first because initTargetData looks up the target by the user's id.
	 */
	public void restoreDatabaseInfo() {
		userInfo = BO_PEDUserInfo.getInstance().retreiveCurrentUser();
		initTargetData();
	}

	/**
	 * When no target is stored for the user, a default built from the user is inserted, so later
	 * calls find it. With no user, target is left unchanged.
	 */
	public void initTargetData() {
		if (userInfo != null) {
			target = BO_PEDTarget.getInstance().queryTargetByUserId(
					userInfo.getUserId());
			if (target == null) {
				target = new PEDTarget().initWithDefault(userInfo);
				BO_PEDTarget.getInstance().insertObject(target);
			}
		}
	}

	/**
	 * The user is written with updateObject, which expects an existing record. The target is
	 * written with saveObject. Null members are skipped.
	 */
	public void saveSetting() {
		if (userInfo != null) {
			BO_PEDUserInfo.getInstance().updateObject(userInfo);
		}
		if (target != null) {
			BO_PEDTarget.getInstance().saveObject(target);
		}
	}

	/**
	 * Writes only the user and leaves the target untouched.
	 */
	public void saveUserInfo() {
		if (userInfo != null) {
			BO_PEDUserInfo.getInstance().updateObject(userInfo);
		}
	}

}
