/*
 * Which kind of data transfer is running; ExchangeTypeNone means none.
 */
package com.belmetor.pedometer.core.ble;

public enum ExchangeDataType {
	ExchangeTypeNone,
	ExchangeTypePedoData,
	ExchangeTypeSleepData,
	ExchangeTypeCurrentData;
}
