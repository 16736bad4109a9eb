package com.belmetor.getTogether.utility;

import android.util.Log;

/**
 * The helper library's own log: errors go to logcat and the file log, never to the reporter, whose
 * own failures are logged here.
 */
public class LogDefault {
    private static final String TAG = "getTogether";
    private static boolean enableLog = true;

    public static void setEnableLog(boolean isEnableLog) {
        enableLog = isEnableLog;
    }

    public static void errorNoEmail(Exception ex, String... msgs) {
        if (!enableLog) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (String msg : msgs) {
            message.append(msg).append(' ');
        }
        Log.e(TAG, message.toString(), ex);
        LoggerHelper.WriteError("error", message + Log.getStackTraceString(ex));
    }
}
