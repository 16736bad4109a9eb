/*
 * Enumerates the two alert-flag states, each carrying an integer code; valueOf(int) maps a code
 * back to its constant and returns null for any other code.
 */
package com.belmetor.pedometer.core.ble;

public enum BleAlertFlag {
	BleAlertFlagNoAlert(0),
	BleAlertFlagWithAlert(1);
	
	private int code;
	
	private BleAlertFlag(int nCode) {
		this.code = nCode;
	}
	
	public int getValue() {
		return code;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.code);
	}
	
	public static BleAlertFlag valueOf(int value) {
		BleAlertFlag bleAlertFlag = null;
		switch (value) {
		case 0:
			bleAlertFlag = BleAlertFlagNoAlert;
			break;
		case 1:
			bleAlertFlag = BleAlertFlagWithAlert;
			break;
		}
		return bleAlertFlag;
	}
	
	public int value() {
		return this.code;
	}
}
