/*
 * A plain holder with setters and no getters or logic, so its values can only be read out by
 * reflection. Gson, as JsonHelper uses it, serializes the private fields directly, so each field
 * name becomes a JSON key and renaming a field changes the output.
 */
package com.belmetor.getTogether.utility.exception;

import java.util.Date;

/**
 * One error report, as saved under ErrorReport/ and posted to the log service.
 */
public class ExceptionInfo {
    private String appName;
    private String appVersion;
    private String deviceName;
    /**
     * The field name stays as it is, because it is also the key in any JSON made from this object.
     */
    private String deviceModle;
    private String deviceVersion;
    /**
     * Through JsonHelper this becomes epoch milliseconds.
     */
    private Date createDate;
    private String errorMessage;
    private String errorDetail;
    private String errorType;
    private String uuid;
    private String userName;
    private String userEmail;
    private String otherInfo;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceModle(String deviceModle) {
        this.deviceModle = deviceModle;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
