/*
 * Groups the mutable state of one pedometer data exchange in public fields: the current reading,
 * sleep and pedometer records keyed by string, a target, connection-phase flags, the kind of
 * exchange under way, and heart-rate data and count.
 */
package com.belmetor.pedometer.core.ble;

import com.belmetor.pedometer.core.model.PEDHeartData;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDSleepData;
import com.belmetor.pedometer.core.model.PEDTarget;

import java.util.HashMap;

public class BleExchangeDataContainer {
	public PEDPedometerData currentData;
	public HashMap<String, PEDSleepData> sleepData;
	public HashMap<String, PEDPedometerData> pedoData;
	public PEDTarget target;
	public boolean isConnectingStart;
	public boolean isConnectingEnd;
	public ExchangeDataType exchageType;
	public int pedoDataIndex;
	public int sleepDataIndex;
	
	public PEDHeartData heartData;
	public int heartRateCount;
	
	public BleExchangeDataContainer()
	{
		sleepData = new HashMap<String, PEDSleepData>();
		pedoData = new HashMap<String, PEDPedometerData>();
		isConnectingStart = true;
		isConnectingEnd = false;
		exchageType = ExchangeDataType.ExchangeTypeNone;
		
		// The constructor starts both indices at -1 and sets heartData from initWithDefault, while
		// currentData and target stay null until another piece of code assigns them.
		pedoDataIndex =  -1;
		sleepDataIndex = -1;
		heartData = new PEDHeartData().initWithDefault();
		heartRateCount = 0;
	}
}
