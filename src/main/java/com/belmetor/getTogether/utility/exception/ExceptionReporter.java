/*
 * Builds an error report from a message, an exception and the app, device and user details that an
 * IAppInfo supplies, and sends it to a log service. The report is first written as JSON to a file
 * in the ErrorReport folder, then read back, deleted and posted in the background. The single
 * shared instance exists only after setup, and the ErrorReport folder is made only if
 * FileHelper.InitContext ran before setup. The sendEmailLog flag gates every step, so when it is
 * false nothing is built, saved or sent. reportAllUnloadError retries report files still left in
 * the folder.
 */
package com.belmetor.getTogether.utility.exception;

import com.belmetor.getTogether.utility.JsonHelper;
import com.belmetor.getTogether.utility.LogDefault;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.getTogether.web.RequestHelper;

import java.io.File;
import java.util.Date;

public class ExceptionReporter {
    /**
     * Stays null until setup runs; each later setup call replaces it with a new instance.
     */
    static ExceptionReporter _instance;
    private RequestHelper requestHelper = new RequestHelper();

    public String getLogServiceUrl() {
        return logServiceUrl;
    }

    public void setLogServiceUrl(String logServiceUrl) {
        this.logServiceUrl = logServiceUrl;
    }

    public boolean isSendEmailLog() {
        return sendEmailLog;
    }

    public void setSendEmailLog(boolean sendEmailLog) {
        this.sendEmailLog = sendEmailLog;
    }

    public IAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(IAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    private String logServiceUrl;

    private boolean sendEmailLog;

    private IAppInfo appInfo;

    /**
     * Private, so instances come only from setup.
     */
    private ExceptionReporter(String logServiceUrl, boolean sendEmail, IAppInfo appInfo) {
        this.logServiceUrl = logServiceUrl;
        this.sendEmailLog = sendEmail;
        this.appInfo = appInfo;
    }

    /**
     * Returns null if setup has not run yet.
     */
    public static ExceptionReporter getInstance() {
        return _instance;

    }

    /**
     * The instance is created first, then the project name is stored and the ErrorReport folder is
     * made under the internal files directory.
     */
    public static void setup(boolean sendEmail, String logServiceUrl, String projectName, IAppInfo appInfo) {
        _instance = new ExceptionReporter(logServiceUrl, sendEmail, appInfo);
        // save ErrorReport into internal file
        FileHelper.setProjectName(projectName);
        FileHelper.createDirectory("ErrorReport/");
    }

    /**
     * Returns null when sendEmailLog is false, or when any step throws, for example if appInfo is
     * null.
     */
    private ExceptionInfo convertExceptionInfo(String message, Exception ex, String errorDetail) {
        ExceptionInfo exInfo = null;
        if (!this.sendEmailLog) {
            return exInfo;
        }

        try {
            exInfo = new ExceptionInfo();
            exInfo.setAppName(appInfo.getAppName());
            exInfo.setAppVersion(appInfo.getAppVersion());
            exInfo.setDeviceName(appInfo.getDeviceName());
            exInfo.setDeviceModle(appInfo.getDeviceModle());
            exInfo.setDeviceVersion(appInfo.getDeviceVersion());
            exInfo.setCreateDate(new Date());
            // An empty or null message falls back to the exception's message, and to "" when there
            // is no exception; e.g. message "" with an exception whose message is "timeout" stores
            // "timeout".
            if (StringHelper.isNullOrEmpty(message)) {
                if (ex != null) {
                    message = ex.getMessage();
                } else {
                    message = "";
                }
            }
            exInfo.setErrorMessage(message);
            // Stores Throwable.toString(), which is the class name plus the message, not a stack
            // trace.
            exInfo.setErrorDetail(ex != null ? ex.toString() : "");
            exInfo.setErrorType("Excption");
            exInfo.setUuid(appInfo.getUuid());
            exInfo.setUserName(appInfo.getUserName());
            exInfo.setUserEmail(appInfo.getUserEmail());
            // The caller's errorDetail argument goes into otherInfo, not into errorDetail.
            exInfo.setOtherInfo(errorDetail);

        } catch (Exception e) {
            LogDefault.errorNoEmail(e, "convertExceptionInfo");
            exInfo = null;
        }
        return exInfo;
    }

    /**
     * Returns the path relative to the document directory, or null when sending is off, the info
     * is null, or the write fails.
     */
    private String saveErrorReport(ExceptionInfo exceptionInfo) {
        String fileName = null;
        if (!this.sendEmailLog) {
            return fileName;
        }

        if (exceptionInfo != null) {
            try {
                String jsonString = JsonHelper.toJSON(exceptionInfo);

                // The name is the current epoch time in milliseconds; a time of 1234 gives
                // "ErrorReport/1234.json".
                fileName = String.format("ErrorReport/%d.json", new Date().getTime());
                if (!FileHelper.writeToTextFile(fileName, jsonString)) {
                    fileName = null;
                }

            } catch (Exception e) {
                LogDefault.errorNoEmail(e, "saveErrorReport");
                fileName = null;
            }
        }
        return fileName;
    }

    /**
     * The file is read and parsed before it is deleted, so if either step throws, the delete is
     * skipped and the file stays for reportAllUnloadError.
     */
    private void uploadException(String filePath) {
        if (!this.sendEmailLog || filePath == null) {
            return;
        }

        // upload error report
        try {
            String content = FileHelper.readTextFromFile(filePath);
            ExceptionInfo exceptionInfo = JsonHelper.fromJSON(content, ExceptionInfo.class);
            FileHelper.deleteFile(filePath);

            // The query is appended to the configured URL, so a logServiceUrl of X becomes
            // "X?type=0&requestkey=get".
            requestHelper.postJsonInBackground(String.format("%s?type=0&requestkey=get", logServiceUrl),
                    exceptionInfo, ExceptionInfo.class, "report exception", null);
        } catch (Exception e) {
            LogDefault.errorNoEmail(e, "reportException");
        }
    }

    /**
     * Each stage runs only when the previous one gave a non-null result.
     */
    public void reportException(String message, Exception ex, String errorDetail) {
        ExceptionInfo info = convertExceptionInfo(message, ex, errorDetail);
        if (info != null) {
            String path = saveErrorReport(info);
            if (path != null) {
                uploadException(path);
            }

        }
    }

    /**
     * Each file name in the folder is turned back into the relative form "ErrorReport/<name>",
     * which uploadException expects.
     */
    public void reportAllUnloadError() {
        if (!this.sendEmailLog) {
            return;
        }
        // list all
        String path = String.format("%sErrorReport", FileHelper.getDocumentDirectory());

        File directory = new File(path);
        if (directory.exists()) {
            for (File file : directory.listFiles()) {
                uploadException(String.format("ErrorReport/%s", file.getName()));
            }
        }
    }
}
