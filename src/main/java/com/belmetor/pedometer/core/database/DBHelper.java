/*
 * Manages the SQLite database file under a storage path held in a static field. createDataBase
 * makes sure a readable database file exists at that path and replaces an unreadable one with an
 * empty file. databaseSync then opens the helper's writable database, creates missing tables, and
 * adds missing columns group by group through addColumnsIfNoExisted, which relies on the db field
 * that databaseSync sets first. onCreate and onUpgrade only log and keep the database they are
 * handed, so the schema comes entirely from databaseSync, and close releases that stored handle
 * before the helper's own.
 */
package com.belmetor.pedometer.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.belmetor.getTogether.android.database.Database;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.MainApplicationBase;
import com.belmetor.pedometer.core.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库设置
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Asset part suffixes for copyBigDataBase; both ends are inclusive, so parts .101, .102 and
     * .103 are read.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    private static final int ASSETS_SUFFIX_END = 103;
    /**
     * Computed once when the class loads, from the external storage root, "/Android/data/" and the
     * configured package name. The trailing slash matters because file names are appended to it
     * directly. SetDbPath replaces it for every instance.
     */
    private static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"  + AppConfig.getInstance().settings.databasePackageName+"/";

    private String dbName;
    private SQLiteDatabase db;
    private final Context myContext;

    public static String GetDbPath(){
        return DB_PATH;
    }

    public static void SetDbPath(String dbPath){
        DB_PATH = dbPath;
    }

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        dbName = name;
        // The context comes from MainApplicationBase, not from the constructor argument, and this
        // class uses it only to read assets.
        this.myContext = MainApplicationBase.getContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.info("建立数据库");
        this.db = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.info("更新数据库");
        this.db = db;
    }

    /**
     * 建立一个新的数据库（如果没有的话）
     */
    public boolean createDataBase() {
        // An existing, readable file is left untouched and reported as success.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                File dir = new File(DB_PATH);
                // Without the directory no file can be created, so the method gives up and returns
                // false.
                if (!dir.exists() && !dir.mkdirs()) {
                    LogUtil.infoFormat("无法读写外部存储：%s",dir.getAbsolutePath());
                    return false;
                }

                LogUtil.infoFormat("数据库地址：%s",DB_PATH+dbName);
                File dbf = new File(DB_PATH+dbName);
                // Reaching here with an existing file means checkDataBase could not open it
                // read-only, so it is deleted. A failed delete is only logged; the open below may
                // then throw, which returns false.
                if(dbf.exists()){
                    boolean delFlag = dbf.delete();
                    if (!delFlag) {
                        LogUtil.infoFormat("无法删除原有数据库文件%s",dbName);
                    }
                }
                // Creates an empty database file and closes it at once; no tables are created
                // here.
                SQLiteDatabase.openOrCreateDatabase(dbf, null).close();
            } catch (Exception e) {
                LogUtil.error(e,"数据库创建失败");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查数据库是否存在
     *
     * @return 数据库是否存在
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        String myPath = DB_PATH + dbName;
        try {
            File myFile = new File(myPath);
            // The database counts as present only if the file exists and opens read-only. An
            // unreadable file raises SQLiteException, is treated as absent, and makes
            // createDataBase replace it.
            if (myFile.exists()) {
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {
            // database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * 将自带的数据库复制到默认数据库路径上
     */
    private void copyDataBase() throws IOException {
        // Copies the asset that has exactly the database's name to DB_PATH+dbName in 1 KB chunks,
        // truncating any file already there.
        InputStream myInput = myContext.getAssets().open(dbName);
        String outFileName = DB_PATH + dbName;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private void copyBigDataBase() throws IOException {
        String outFileName = DB_PATH + dbName;

        OutputStream myOutput = new FileOutputStream(outFileName);

        // Concatenates the split asset parts in suffix order into one output file, so dbName.101
        // is written first and dbName.103 last; a missing part makes open throw an IOException.
        for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END+1; i++)
        {
            InputStream myInput = myContext.getAssets().open(dbName+"."+ i);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myInput.close();
        }

        myOutput.close();
    }

    @Override
    public synchronized void close() {
        // db is set only by onCreate, onUpgrade or databaseSync, so it may still be null here.
        if (db != null){
            db.close();}

        super.close();

    }

    public void databaseSync() {

        // Opening the writable database may run onCreate or onUpgrade first; it also sets db,
        // which addColumnsIfNoExisted needs.
        db = this.getWritableDatabase();

        // Keyed by table name. HashMap gives no fixed iteration order, so the tables are created
        // in an unspecified order, and IF NOT EXISTS makes each statement a no-op for tables
        // already present.
        HashMap<String,String> createTableSqls = new HashMap<String, String>(){
            {
                put("PEDUserInfo","CREATE TABLE IF NOT EXISTS [PEDUserInfo] ([userId] VARCHAR(36) PRIMARY KEY NOT NULL ,[userName] VARCHAR(50) null,[age] INTEGER,[measureFormat] INTEGER,[stride] FLOAT,[height] FLOAT,[weight] float,[gender] INTEGER,[updateDate] TIMESTAMP,[isCurrentUser] BOOL,[pedoLastShowDate] TIMESTAMP,[sleepLastShowDate] TIMESTAMP,[targetStep] FLOAT NOT NULL default 10000,[langType] INTEGER,[strideEnglish] FLOAT,[heightEnglish] FLOAT,[weightEnglish] float)");
                put("PEDPedometerData","CREATE TABLE IF NOT EXISTS [PEDPedometerData] ([dataId] VARCHAR(36) PRIMARY KEY NOT NULL ,[optDate] TIMESTAMP,[activeTime] float,[step] INTEGER,[distance] float,[calorie] FLOAT,[updateDate] TIMESTAMP,[targetId] VARCHAR(36))");
                put("PEDSleepData","CREATE TABLE IF NOT EXISTS [PEDSleepData] ([dataId] VARCHAR(36) PRIMARY KEY NOT NULL ,[optDate] TIMESTAMP,[timeToBed] float,[timeToWakeup] float,[timeToFallSleep] float,[awakenTime] FLOAT,[inBedTime] FLOAT,[actualSleepTime] FLOAT,[updateDate] TIMESTAMP,[targetId] VARCHAR(36))");
                put("PEDTarget", "CREATE TABLE IF NOT EXISTS [PEDTarget] ([targetId] VARCHAR(36) PRIMARY KEY NOT NULL ,[targetStep] VARCHAR(50) not null,[remainStep] INTEGER,[targetDistance] FLOAT,[remainDistance] FLOAT,[targetCalorie] FLOAT,[remainCalorie] float,[updateDate] TIMESTAMP,[userId] VARCHAR(36),[relatedDeviceUUID] VARCHAR(36),[relatedDeviceName] VARCHAR(100))");
                put("PEDHeartData","CREATE TABLE IF NOT EXISTS [PEDHeartData] ([dataId] VARCHAR(36) PRIMARY KEY NOT NULL ,[optDate] TIMESTAMP,[maxRate] float,[minRate] float,[avgRate] float,[updateDate] TIMESTAMP,[targetId] VARCHAR(36))");
                put("PEDRunEvent","CREATE TABLE IF NOT EXISTS [PEDRunEvent] ([dataId] VARCHAR(36) PRIMARY KEY NOT NULL ,[startTime] TIMESTAMP,[endTime] TIMESTAMP,[activeTime] float,[step] INTEGER,[distance] float,[calorie] FLOAT,[updateDate] TIMESTAMP,[targetId] VARCHAR(36),[sync] INTEGER)");
                put("PEDRunData", "CREATE TABLE IF NOT EXISTS [PEDRunData] ([dataId] VARCHAR(36) PRIMARY KEY NOT NULL ,[eventId] VARCHAR(36),[optDate] TIMESTAMP,[activeTime] float,[step] INTEGER,[distance] float,[calorie] FLOAT,[updateDate] TIMESTAMP,[longitude] FLOAT,[latitude] FLOAT)");
            }
        };
        for (String tableName : createTableSqls.keySet()) {
            String sql = createTableSqls.get(tableName);
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                LogUtil.errorFormat(ex, "error to setup database:%s,sql:%s", tableName, sql);
                return;
            }
        }
        // Each group is keyed on its first column: if that column exists, the whole group is
        // skipped. On a fresh database the CREATE statements above already include
        // relatedDeviceUUID, pedoLastShowDate, targetStep, langType, strideEnglish and
        // PEDRunEvent.sync, so those groups are skipped, while PEDPedometerData.sync,
        // PEDSleepData.sync and the email group are still added by ALTER.
        String[] ddls = {"alter table PEDTarget add [relatedDeviceUUID] VARCHAR(36)","alter table PEDTarget add [relatedDeviceName] VARCHAR(36)"};
        if (!addColumnsIfNoExisted("PEDTarget","relatedDeviceUUID",ddls)){
            return;
        }
        String[] ddls2 = {"alter table PEDUserInfo add [pedoLastShowDate] TIMESTAMP","alter table PEDUserInfo add [sleepLastShowDate] TIMESTAMP"};
        if (!addColumnsIfNoExisted("PEDUserInfo","pedoLastShowDate",ddls2)){
            return;
        }
        String[] ddls3 = {"alter table PEDUserInfo add [targetStep] FLOAT NOT NULL default 10000"};
        if (!addColumnsIfNoExisted("PEDUserInfo","targetStep",ddls3)){
            return;
        }
        String[] ddls4 = {"alter table PEDUserInfo add [langType] INTEGER"};
        if (!addColumnsIfNoExisted("PEDUserInfo","langType",ddls4)){
            return;
        }
        String[] ddls5 = {"alter table PEDUserInfo add [strideEnglish] FLOAT","alter table PEDUserInfo add [heightEnglish] FLOAT","alter table PEDUserInfo add [weightEnglish] FLOAT"};
        if (!addColumnsIfNoExisted("PEDUserInfo","strideEnglish",ddls5)){
            return;
        }
        String[] ddls6 = {"alter table PEDPedometerData add [sync] INTEGER"};
        if (!addColumnsIfNoExisted("PEDPedometerData","sync",ddls6)){
            return;
        }
        String[] ddls7 = {"alter table PEDSleepData add [sync] INTEGER"};
        if (!addColumnsIfNoExisted("PEDSleepData","sync",ddls7)){
            return;
        }
        // Only email is checked for these thirteen columns, so a column appended to this or any
        // existing group is never added to a database that already has the group's first column.
        String[] ddls8 = {"alter table PEDUserInfo add [email] VARCHAR(128)",
                "alter table PEDUserInfo add [password] VARCHAR(32)",
                "alter table PEDUserInfo add [birthday] TIMESTAMP",
                "alter table PEDUserInfo add [country] VARCHAR(2)",
                "alter table PEDUserInfo add [userPhotoPath] VARCHAR(300)",
                "alter table PEDUserInfo add [accessToken] VARCHAR(300)",
                "alter table PEDUserInfo add [tokenType] VARCHAR(10)",
                "alter table PEDUserInfo add [watchUuid] VARCHAR(50)",
                "alter table PEDUserInfo add [watchName] VARCHAR(50)",
                "alter table PEDUserInfo add [installTime] TIMESTAMP",
                "alter table PEDUserInfo add [facebookKey] VARCHAR(300)",
                "alter table PEDUserInfo add [lastUploadDate] TIMESTAMP",
                "alter table PEDUserInfo add [kiiUserPhoto] VARCHAR(500)"
        };

        if (!addColumnsIfNoExisted("PEDUserInfo","email",ddls8)){
            return;
        }

        String[] ddls9 = {"alter table PEDRunEvent add [sync] INTEGER"};
        if (!addColumnsIfNoExisted("PEDRunEvent","sync",ddls9)){
            return;
        }
    }
    private boolean addColumnsIfNoExisted(String tablename,String columnName,String[] ddlSql){
        // Column names come from the shared Database instance rather than this helper's db, and
        // the check is an exact string match on columnName.
        List<String> columns = Database.getInstance().columnsOfTableByTableName(tablename);
        if (columns.contains(columnName)) {
            return true;
        }
        // Statements run in array order. A failure returns false with the group's earlier
        // statements already applied, and the later ones are not run.
        for (String sql:ddlSql ){
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                LogUtil.errorFormat(ex, "error to setup database,sql:%s", sql);
                return false;
            }
        }
        // True means either the sentinel column already existed or every statement succeeded.
        return true;
    }
}
