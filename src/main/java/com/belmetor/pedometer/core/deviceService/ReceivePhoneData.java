/*
 * Records one call broadcast: the call state, the number and when it was seen.
 * PhoneBroadcastReceiver keeps the previous record to detect missed calls.
 */
package com.belmetor.pedometer.core.deviceService;

import java.util.Date;

public class ReceivePhoneData {
	/**
	 * Holds a TelephonyManager CALL_STATE_* value as returned by getCallState.
	 */
	private int phoneState;

	public int getPhoneState() {
		return phoneState;
	}

	public void setPhoneState(int phoneState) {
		this.phoneState = phoneState;
	}

	private String phoneNum;
	private Date stateDate;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public Date getStateDate() {
		return stateDate;
	}

	public void setStateDate(Date stateDate) {
		this.stateDate = stateDate;
	}

	/**
	 * @param pState
	 *            状态
	 * @param pPhoneNum
	 *            电话号码
	 * @param pStateDate
	 *            状态改变时间
	 */
	public ReceivePhoneData(int pState, String pPhoneNum, Date pStateDate) {
		// No field is validated here, so the number may be null.
		this.phoneState = pState;
		this.phoneNum = pPhoneNum;
		this.stateDate = pStateDate;
	}
}
