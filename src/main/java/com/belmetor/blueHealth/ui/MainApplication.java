/*
 * Keeps one process-wide application instance and its context in static fields, and installs a
 * crash handler when the application is created. initDatabase must run after onCreate because it
 * reads the stored context. It builds a DBHelper from the settings, syncs and creates the
 * database, and on success restores the saved config, sets up exception reporting and logging,
 * then schedules a one-shot upload of stored errors. onTerminate saves the config and closes the
 * database before the platform teardown. Resource lookups by name return an empty string when a
 * lookup fails.
 */
package com.belmetor.blueHealth.ui;

import android.content.Context;

import com.belmetor.getTogether.android.database.Database;
import com.belmetor.getTogether.utility.LogDefault;
import com.belmetor.getTogether.utility.exception.ExceptionReporter;
import com.belmetor.pedometer.core.crash.CrashHandler;
import com.belmetor.pedometer.core.database.DBHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.MainApplicationBase;
import com.belmetor.pedometer.core.ui.PedometerApplication;
import com.belmetor.pedometer.core.util.AppInfo;
import com.belmetor.pedometer.core.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainApplication extends PedometerApplication {

	/**
	 * Assigned in onCreate, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static MainApplication instance;
	
	/**
	 * The application context stored in onCreate; getContext and initDatabase both read it.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();// Execute super method first
		instance = this;
		// Any setup exception is logged and swallowed, so the application still starts even if the
		// crash handler was not installed.
		try
		{
			mContext=getApplicationContext();
			MainApplicationBase.init(mContext, MainApplication.class);
			MainApplicationBase.init(mContext, MainApplication.class);
			CrashHandler crashHandler = CrashHandler.getInstance();  
			// register CrashHandler to catch exception
			crashHandler.init(mContext);

		}
		catch(Exception ex){
			LogUtil.error(ex,"error occured");
		}

	}

	/**
	 * Returns true only when createDataBase succeeds and no step throws; isInitCompleted is set to
	 * match that outcome.
	 */
	public boolean initDatabase() {
		boolean rt = true;
		try {

			DBHelper db = new DBHelper(mContext, AppConfig
					.getInstance().getSettings().getDatabaseName(), null,
					AppConfig.getInstance().getSettings()
							.getDatabaseVersion());
			Database.initWithDatebaseName(db);
			db.databaseSync();
			rt = db.createDataBase();
			if (rt) {
				isInitCompleted = true;
				// Config restore, reporter setup and log switches run only after the database
				// exists. The reporter's name argument is the package name after its last dot, so
				// "a.b.health" gives "health", and a name with no dot is used whole because
				// lastIndexOf returns -1.
				AppConfig.getInstance().restoreAppConfigAfterDatabaseInited();
				// init log
				ExceptionReporter.setup(AppConfig.getInstance().getSettings().isSendEmailWhenError(), AppConfig
						.getInstance().getSettings().logServiceUrl, AppConfig
						.getInstance().getSettings().getDatabasePackageName()
						.substring(
								AppConfig
										.getInstance()
										.getSettings()
										.getDatabasePackageName()
										.lastIndexOf(".") + 1),
						AppInfo.getInstance());
				// Both logging facilities follow the same single enable setting.
				LogDefault.setEnableLog(AppConfig.getInstance().getSettings()
						.isEnableLog());
				LogUtil.setEnableLog(AppConfig.getInstance().getSettings()
						.isEnableLog());
				// The task runs once, 500 ms later, on the Timer's own thread; it catches its own
				// exceptions so a failed upload is only logged.
				Timer reportErrorTimer = new Timer();
				TimerTask task = new TimerTask()
				{

					@Override
					public void run()
					{
						try
						{
							ExceptionReporter.getInstance().reportAllUnloadError();
						}
						catch (Exception ex)
						{
							LogUtil.error(ex,"error occured");
						}
					}
				};
				reportErrorTimer.schedule(task, 500);
			}
		} catch (Exception ex) {
			// Cleared here so a failed retry cannot leave an earlier true value in place.
			isInitCompleted = false;
			LogUtil.error(ex,"error occured");
			rt = false;
		}
		return rt;
	}

	@Override
	public void onTerminate() {
		
		// The config is saved while the database is still open; the superclass call runs last.
		AppConfig.getInstance().saveAppConfig();
		Database.getInstance().closeDb();
		super.onTerminate();
	}

	public static MainApplication getInstance() {
		return instance;
	}

	/**
	 * Uses the stored user, or a default-initialised one when none is stored, and saves the result
	 * in either case.
	 */
	private void setDeaultUser() {
		PEDUserInfo curr = AppConfig.getInstance().getSettings().getUserInfo();
		if (curr == null) {
			curr = new PEDUserInfo();
			curr.initWithDefault();
		}
		AppConfig.getInstance().saveUserInfo(curr);
	}


	public static Context getContext(){
		return mContext;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Resolves a resource id from its name and type in this package, e.g. ("today", "string")
	 * reads R.string.today; an unknown name makes the lookup throw, which is logged and yields "".
	 */
	public String getResourcesByKey(String key,String type)
	{
		String rt="";
		try
		{
			rt=this.getResources().getString(this.getResources().getIdentifier(key, type, getPackageName()));
		}
		catch(Exception ex)
		{
			LogUtil.error(ex,"error occured");
		}
		return rt;
		
	}
	public String getResourcesByKey(String key)
	{
		
		return getResourcesByKey(key,"string");
		
	}

}
