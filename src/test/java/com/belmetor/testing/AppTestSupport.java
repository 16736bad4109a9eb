package com.belmetor.testing;

import android.os.Environment;

import com.belmetor.blueHealth.ui.MainApplication;
import com.belmetor.getTogether.android.database.Database;
import com.belmetor.pedometer.core.database.DBHelper;
import com.belmetor.pedometer.core.misc.AppConfig;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric keeps a class's statics from one test to the next: this drops the app's singletons
 * so that each test starts as a fresh install would.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Mounts the external storage, as on a phone (Robolectric starts with it removed), and removes
     * the database that an earlier test left in DBHelper's folder.
     */
    public static void freshInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        restart();
        File[] files = new File(DBHelper.GetDbPath()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** As when the process starts again: the data stays. */
    public static void restart() throws Exception {
        if (Database.getInstance() != null) {
            Database.getInstance().closeDb();
        }
        setStatic(Database.class, "instance", null);
        setStatic(AppConfig.class, "instance", null);
    }

    /** Opens the database as MainTabActivity does on start. */
    public static void openDatabase() {
        if (!MainApplication.getInstance().initDatabase()) {
            throw new IllegalStateException("database did not open");
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
