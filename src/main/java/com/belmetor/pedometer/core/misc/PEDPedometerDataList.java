/*
 * Gives ArrayList<PEDPedometerData> its own named type without adding any fields or methods.
 */
package com.belmetor.pedometer.core.misc;

import com.belmetor.pedometer.core.model.PEDPedometerData;

import java.util.ArrayList;

public class PEDPedometerDataList extends ArrayList<PEDPedometerData> {
}
