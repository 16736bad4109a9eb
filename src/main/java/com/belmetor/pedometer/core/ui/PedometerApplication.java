package com.belmetor.pedometer.core.ui;

import android.app.Activity;
import android.app.Application;

import com.belmetor.pedometer.core.database.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base application: keeps the open activities, and puts the databases it opens by name in the
 * folder of DBHelper.GetDbPath(), where DBHelper creates and checks the file.
 */
public class PedometerApplication extends Application {

	/** Set once the database has been opened in this process. */
	public boolean isInitCompleted = false;

	private final List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(DBHelper.GetDbPath());
		dir.mkdirs();
		return new File(dir, name);
	}
}
