/*
 * Two heart-rate status headers, 0x06 and 0x04, with int lookup.
 */
package com.belmetor.pedometer.core.ble;

public enum HeartRateHeaderType {
	HeartRateStatusEnable(0x06),
	HeartRateStatusDisable(0x04);
	
	private int code;
	
	private HeartRateHeaderType(int nCode) {
		this.code = nCode;
	}
	
	public int getValue() {
		return code;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.code);
	}
	
	/**
	 * valueOf(0x06) returns HeartRateStatusEnable and valueOf(0x04) returns
	 * HeartRateStatusDisable; any other value yields null. toString prints the decimal code, such
	 * as "6".
	 */
	public static HeartRateHeaderType valueOf(int value) {
		HeartRateHeaderType heartRateHeaderType = null;
		switch (value) {
		case 0x06:
			heartRateHeaderType = HeartRateStatusEnable;
			break;
			
		case 0x04:
			heartRateHeaderType = HeartRateStatusDisable;
			break;
			
		}
		return heartRateHeaderType;
	}
	
	public int value() {
		return this.code;
	}
}
