/*
 * Maps each packet header byte in the pedometer protocol to a named constant, pairing request (RQ)
 * and response (RS) headers.
 */
package com.belmetor.pedometer.core.ble;

public enum DataHeaderType {

	DATA_HEADER_PEDO_SETTING_RQ(0x01),
	DATA_HEADER_PEDO_SETTING_TARGET_RS(0x02),
	
	DATA_HEADER_PEDO_CURRENT_DATA_RQ(0x82),
	DATA_HEADER_PEDO_CURRENT_DATA_RS(0x03),
	
	DATA_HEADER_PEDO_DATA_1_RQ(0x83),
	DATA_HEADER_PEDO_DATA_1_RS(0x04),
	
	DATA_HEADER_PEDO_DATA_7_RQ(0x89),
	DATA_HEADER_PEDO_DATA_7_RS(0x0A),
	
	DATA_HEADER_SLEEP_DATA_1_RQ(0x8A),
	DATA_HEADER_SLEEP_DATA_1_RS(0x0B),
	
	DATA_HEADER_SLEEP_DATA_7_RQ(0x8F),
	DATA_HEADER_SLEEP_DATA_7_RS(0x11),
	
	DATA_HEADER_END_CONNECT_RQ(0x91),
	DATA_HEADER_SEND_ALERT_RQ(0x20);
	
	private int code;
	
	/**
	 * The code is the header value that PacketAcknowledgeData writes as its first byte.
	 */
	private DataHeaderType(int nCode) {
		this.code = nCode;
	}
	
	public int getValue() {
		return code;
	}
	
	/**
	 * Prints the decimal code rather than the name, so DATA_HEADER_PEDO_CURRENT_DATA_RQ prints
	 * "130" (0x82).
	 */
	@Override
	public String toString() {
		return String.valueOf(this.code);
	}
	
	/**
	 * Looks up a header by its int value, for example valueOf(0x0A) gives
	 * DATA_HEADER_PEDO_DATA_7_RS. The cases 0x0b and 0x8f are the same values as 0x0B and 0x8F.
	 * Any value with no case, including 0x20, falls through the switch and returns null, so
	 * callers must check for null before using the result.
	 */
	public static DataHeaderType valueOf(int value) {
		DataHeaderType dataHeaderType = null;
		switch (value) {
		case 0x01:
			dataHeaderType = DATA_HEADER_PEDO_SETTING_RQ;
			break;
		case 0x02:
			dataHeaderType = DATA_HEADER_PEDO_SETTING_TARGET_RS;
			break;
		case 0x82:
			dataHeaderType = DATA_HEADER_PEDO_CURRENT_DATA_RQ;
			break;
		case 0x03:
			dataHeaderType = DATA_HEADER_PEDO_CURRENT_DATA_RS;
			break;
		case 0x83:
			dataHeaderType = DATA_HEADER_PEDO_DATA_1_RQ;
			break;
		case 0x04:
			dataHeaderType = DATA_HEADER_PEDO_DATA_1_RS;
			break;
			
		case 0x89:
			dataHeaderType = DATA_HEADER_PEDO_DATA_7_RQ;
			break;
			
		case 0x0A:
			dataHeaderType = DATA_HEADER_PEDO_DATA_7_RS;
			break;
		case 0x8A:
			dataHeaderType = DATA_HEADER_SLEEP_DATA_1_RQ;
			break;
		case 0x0b:
			dataHeaderType = DATA_HEADER_SLEEP_DATA_1_RS;
			break;
			
		case 0x8f:
			dataHeaderType = DATA_HEADER_SLEEP_DATA_7_RQ;
			break;
		case 0x11:
			dataHeaderType = DATA_HEADER_SLEEP_DATA_7_RS;
			break;
		case 0x91:
			dataHeaderType = DATA_HEADER_END_CONNECT_RQ;
			break;
			
		}
		return dataHeaderType;
	}
	
	public int value() {
		return this.code;
	}
}
