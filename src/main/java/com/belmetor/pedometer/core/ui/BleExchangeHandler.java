/*
 * Declares the callbacks a BLE data exchange reports through: its start, progress summaries and
 * log lines, failure or success, heart-rate readiness and a device-search timeout.
 */
package com.belmetor.pedometer.core.ui;

public interface BleExchangeHandler {
	public void pedBleWillBeginExchangeData();
	public void pedBleUpdateExchangeActionSummary(String summary);
	public void pedBleUpdateExchangeLogMsg(String logMsg);
	public void pedBleFailToExchangeData(String msg);
	public void pedBleSuccessToExchangeData(String logMsg);
	public void pedBleHeartRateReady();
	public void pedBleSearchDeviceTimeout();
}
