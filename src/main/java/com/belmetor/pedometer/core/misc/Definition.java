/*
 * Integer constants for an invalid-time marker and for result codes. The families reuse 0 and 1,
 * so a code only has meaning within its own family.
 */
package com.belmetor.pedometer.core.misc;

/**
 * The definitions of application flag. <br/>
 */
public class Definition {
	// Invalid time.
	public static final int TIME_INVALID_FLAG = -1;

	/**
	 * Two-value result for a general activity.
	 */
	public static final int ActivityFailure = 0;
	public static final int ActivitySuccess = 1;

	/**
	 * Codes 0 to 5 returned by the device activity, including back-to-tab, reselect, retry and
	 * go-to-heart-rate outcomes.
	 */
	public static final int DeviceActivityCommunitedFailure = 0;
	public static final int DeviceActivityCommunitedSuccess = 1;
	public static final int DeviceActivityCommunitedBackToTabView = 2;
	public static final int DeviceActivityCommunitedReSelectDevice = 3;
	public static final int DeviceActivityCommunitedRetryConnect = 4;
	public static final int DeviceActivityCommunitedGoToHeartRate = 5;

}
