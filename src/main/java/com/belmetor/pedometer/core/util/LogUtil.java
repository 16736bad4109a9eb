/*
 * Static logging helpers. They write info and error text to android.util.Log under the
 * package-name tag, and to LoggerHelper under a named logger; both writes are gated by enableLog.
 * WriteError builds each error entry from a timestamp, a separator, the messages and the stack
 * trace. It also passes the entry to ExceptionReporter whenever a reporter exists and has email
 * logging on, even when enableLog is false.
 */
package com.belmetor.pedometer.core.util;

import android.util.Log;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.getTogether.utility.LoggerHelper;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.getTogether.utility.exception.ExceptionReporter;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.model.PEDUserInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogUtil {

    private static boolean enableLog=true;
    /**
     * This is read once, when the class loads, so AppInfo must already be usable before the first
     * LogUtil call.
     */
    private final static String TAG = AppInfo.getInstance().getPackageInfo().packageName;


    static class LoggerName {
        final static String Console = "rootLogger";
        final static String Info = "info";
        final static String Error = "error";
    }

    public static void setEnableLog(boolean isEnableLog) {
        enableLog = isEnableLog;
    }


    /**
     * It always returns an empty string, so the user prefix adds nothing and WriteError skips the
     * user line.
     */
    private static String GetUser() {
        return "";
    }


    /**
     * The Logcat line and the LoggerHelper entry differ only in the newline that LoggerHelper puts
     * between the user prefix and the message.
     */
    private static void WriteInfo(String LogMsg, String title, String LoggerName) {
        if (enableLog) {
            String log = String.format("%s%s",GetUser(),LogMsg);
            Log.i(TAG, log);
            LoggerHelper.WriteInfo(LoggerName, String.format("%s\n%s", GetUser(), LogMsg));
        }
    }

    //注:不建议在此类中添加LogUtil.Error,否则会造成死循环调用.
    private static void WriteError(String title, Exception ex, Object loggerName, String... msgs) {
        // The whole report is built first. If enableLog is false it is left out of Logcat and
        // LoggerHelper, but it still reaches the reporter.
        StringBuffer sb_log = new StringBuffer();

        sb_log.append("Debug Info:");

        sb_log.append("Log Time: ").append(DateHelper.format(new Date(), DateHelper.DateFormatType.yyyyMMdddHHmmssfff)).append("\n");
        sb_log.append(COMPART_STRING).append("\n");


        if (!StringHelper.isNullOrEmpty(title))
            sb_log.append(String.format("Error Type：%s\n", title));

        StringBuffer errorInfo = new StringBuffer();
        // Each non-null message goes into both the report and errorInfo, which becomes the
        // reporter's summary. Null messages are skipped, and the messages are joined with no
        // separator.
        if (msgs != null && msgs.length > 0) {
            sb_log.append("Extra Information:");
            for (String info : msgs)
                if (info != null) {
                    sb_log.append(info);
                    errorInfo.append(info);
                }
            sb_log.append("\n");
        }

        if (ex != null) {
            sb_log.append("ErrorInfo:").append(ex.getMessage());
            // The stack trace is printed into a StringWriter so it can be placed inside the report
            // text.
            StringWriter outputStream = new StringWriter();
            PrintWriter stream = new PrintWriter(outputStream);
            ex.printStackTrace(stream);
            String errDetailString = outputStream.toString();
            sb_log.append(ex.toString()).append("\n").append(errDetailString).append("\n");
        }
        if (!StringHelper.isNullOrEmpty(GetUser()))
            sb_log.append(GetUser()).append(COMPART_STRING).append("\n");

        String logInfo = sb_log.toString();
        if (enableLog) {
            android.util.Log.e(TAG, logInfo);
            LoggerHelper.WriteError(loggerName, logInfo);
        }
        ExceptionReporter reporter = ExceptionReporter.getInstance();
        if (reporter != null && reporter.isSendEmailLog()) {
            reporter.reportException(errorInfo.toString(), ex, logInfo);
        }

    }

    //------------------------------API Log----------------------------------

    private static void info(String logmsg, String loggerName) {

        // A null logger name falls back to the default info logger.
        if (loggerName == null)
            WriteInfo(logmsg, null, LoggerName.Info);
        else
            WriteInfo(logmsg, null, loggerName);

    }

    public static void logError(Exception ex, String loggerName, String... msgs) {

        if (loggerName == null)
            WriteError(null, ex, LoggerName.Error, msgs);
        else
            WriteError(null, ex, loggerName, msgs);
    }

    //--------------------------------------------------

    public static void info(String logmsg) {
        WriteInfo(logmsg, "", LoggerName.Info);
    }

    public static void infoFormat(String template, Object... msg) {
        String LogMsg = String.format(template, msg);
        WriteInfo(LogMsg, "", LoggerName.Info);
    }


    public static void error(Exception ex, String... msgs) {
        WriteError("", ex, LoggerName.Error, msgs);
    }

    public static void errorFormat(Exception ex, String msgTemplate, Object... msg) {
        // String.format runs before anything is logged, so a template that does not match its
        // arguments throws from this method.
        WriteError("", ex, LoggerName.Error, String.format(msgTemplate, msg));
    }

    /**
     * The user's settings are added after eventName twice: once in the user's own unit and once in
     * metric. Any exception while reading the settings or logging goes only to Logcat, as a
     * warning.
     */
    public static void logErrorWithUserInfo(Exception exception, String eventName) {
        StringBuffer userInfo = new StringBuffer();
        try {
            PEDUserInfo user = AppConfig.getInstance().settings.userInfo;
            if (null != user) {
                userInfo.append("\nUser setting by current format:");
                userInfo.append(user.cloneUser(Enums.MeasureUnit.valueOf(user.getMeasureFormat())).toString());
                userInfo.append("\nUser setting by metric:");
                userInfo.append(user.cloneUser(Enums.MeasureUnit.MEASURE_UNIT_METRIC).toString()).append("\n");
            }
            error(exception, eventName + "," + userInfo.toString());
        } catch (Exception e) {
            android.util.Log.w(TAG, e);
        }
    }


    /**
     * Separator line that WriteError puts after the timestamp, and after the user prefix when
     * there is one.
     */
    final static String COMPART_STRING = "----------------------------------------------------------------";

}
