/*
 * Contract for the app, device and user details that ExceptionReporter copies into each report.
 * The reporter calls only the getters; each getter has a matching setter.
 */
package com.belmetor.getTogether.utility.exception;

public interface IAppInfo {
    String getAppName();

    void setAppName(String appName);

    String getAppVersion();

    void setAppVersion(String appVersion);

    String getDeviceName();

    void setDeviceName(String deviceName);

    String getDeviceModle();

    void setDeviceModle(String deviceModle);

    String getDeviceVersion();

    void setDeviceVersion(String deviceVersion);

    String getUuid();

    void setUuid(String uuid);

    String getUserName();

    void setUserName(String userName);

    String getUserEmail();

    void setUserEmail(String userEmail);

}
