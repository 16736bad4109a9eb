/*
 * Enumerates three data-service kinds with integer codes 1 to 3.
 */
package com.belmetor.pedometer.core.ble;

public enum BleSvcType {

	BleSvcDataPedometer(1),
	BleSvcDataHeartRate(2),
	BleSvcDataPower(3);
	
	private int code;
	
	/**
	 * toString returns the code, not the name, so BleSvcDataPower prints "3". valueOf(int) returns
	 * null for any code other than 1, 2 or 3.
	 */
	private BleSvcType(int nCode) {
		this.code = nCode;
	}
	
	public int getValue() {
		return code;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.code);
	}
	
	public static BleSvcType valueOf(int value) {
		BleSvcType bleSvcType = null;
		switch (value) {
		case 1:
			bleSvcType = BleSvcDataPedometer;
			break;
		case 2:
			bleSvcType = BleSvcDataHeartRate;
			break;
		case 3:
			bleSvcType = BleSvcDataPower;
			break;
		}
		return bleSvcType;
	}
	
	public int value() {
		return this.code;
	}
}
