/*
 * Plain holder for six descriptive device strings.
 */
package com.belmetor.pedometer.core.ble;

/**
 * Each field is public and also has a getter and setter that only read or assign it with no
 * checks. All fields start null, so callers must handle null until values have been set.
 */
public class BleServiceInfo {
	public String deviceName;
	public String manufacture;
	public String serialNumber;
	public String appearance;
	public String systemID;
	public String firewareRevision;
	
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getAppearance() {
		return appearance;
	}
	public void setAppearance(String appearance) {
		this.appearance = appearance;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getManufacture() {
		return manufacture;
	}
	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}
	public String getSystemID() {
		return systemID;
	}
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}
	public String getFirewareRevision() {
		return firewareRevision;
	}
	public void setFirewareRevision(String firewareRevision) {
		this.firewareRevision = firewareRevision;
	}
	
	
}
