/*
 * Outcomes of checking whether Bluetooth can be used.
 */
package com.belmetor.pedometer.core.ble;

public enum BluetoothAvailStatus {
	Avail,
	BluetoothManagerNotAvail,
	BluetoothAdapterNotAvail,
	BluetoothAdapterIsOff;
}
