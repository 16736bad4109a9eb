/*
 * Receives call-state and SMS-received broadcasts and turns each into an alert packet for the
 * connected peripheral. onReceive routes by action to doReceivePhone or doReceiveSMS, which build
 * a PacketAcknowledgeData and pass it to sendDataToPeriperial. Call handling compares the new
 * state with the one stored from the previous broadcast, so a missed call can be told apart from a
 * call that was answered and ended. A packet is written only when a BluetoothLeService was given
 * and its mWriteCharacteristic is set; otherwise it is dropped without notice. Exceptions in
 * either handler are logged and swallowed.
 */
package com.belmetor.pedometer.core.deviceService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.ble.BlePacket;
import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.ble.PacketAcknowledgeData;
import com.belmetor.pedometer.core.util.LogUtil;

import java.util.Date;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = PhoneBroadcastReceiver.class.getSimpleName();

	// 监听新的来电
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	// 监听新的短信
	public static final String B_SMS_STATE = "android.provider.Telephony.SMS_RECEIVED";

	private ReceivePhoneData currentPhoneData;
	/**
	 * State from the previous call broadcast on this instance. It is null until the first one, so
	 * an IDLE arriving first is never treated as missed.
	 */
	private ReceivePhoneData lastPhoneData;
	private int hashID = hashCode();

	private BluetoothLeService mBluetoothLeService;

	/**
	 * Each instance keeps its own call history, so separately registered receivers do not share
	 * lastPhoneData.
	 */
	public PhoneBroadcastReceiver(BluetoothLeService service) {
		LogUtil.info("PhoneBroadcastReceiver create");
		mBluetoothLeService = service;
		initBLE();
	}

	/**
	 * Leaves mBluetoothLeService null, so sendDataToPeriperial drops every packet this instance
	 * builds.
	 */
	public PhoneBroadcastReceiver() {
		LogUtil.info("PhoneBroadcastReceiver new");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 来电
		String action = intent.getAction();
		Log.i(TAG, "[Broadcast]" + action);
		// Any action other than the two constants is ignored.
		if (action.equals(B_PHONE_STATE)) {
			Log.i(TAG, "[Broadcast]PHONE_STATE");
			doReceivePhone(context, intent);
		} else // 短信
		if (action.equals(B_SMS_STATE)) {
			Log.i(TAG, "[Broadcast]B_SMS_STATE");
			doReceiveSMS(context, intent);
		}
	}

	/**
	 * 接收电话广播的具体操作
	 * 
	 * @param context
	 * @param intent
	 */
	public void doReceivePhone(Context context, Intent intent) {
		try {
			// The number is used only in logs and the stored record. It is null when the extra is
			// absent.
			String phoneNumber = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The state is read from the telephony service when the broadcast is handled, not from
			// the intent's extras.
			int state = telephonyManager.getCallState();
			// Each case sets only the fields it signals and leaves the rest at the packet's
			// defaults.
			PacketAcknowledgeData d = new PacketAcknowledgeData();
			currentPhoneData = new ReceivePhoneData(state, phoneNumber,
					new Date());
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
				// Only IDLE right after RINGING counts as missed and sends missedCall=1 with
				// incomingPhone=0. After OFFHOOK an answered call ended; after IDLE or no state there
				// was no call; nothing is sent.
				if (lastPhoneData == null
						|| lastPhoneData.getPhoneState() != TelephonyManager.CALL_STATE_RINGING) {
					LogUtil.info("电话接听结束=" + phoneNumber);

				} else {
					LogUtil.info("电话未接听=" + phoneNumber);
					d.incomingPhone = 0;
					d.missedCall = 1;
					sendDataToPeriperial(d);
				}
				break;
			// Clears the incoming-call flag on the device once the line is off hook.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);
				d.incomingPhone = 0;
				sendDataToPeriperial(d);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);
				d.incomingPhone = 1;
				sendDataToPeriperial(d);
				break;
			}
			// Updated after every broadcast, even when nothing is sent. Trace: RINGING then IDLE
			// sends missedCall=1. RINGING, then OFFHOOK, then IDLE sends incomingPhone=0 on
			// OFFHOOK and nothing on IDLE.
			lastPhoneData = currentPhoneData;

		} catch (Exception ex) {
			LogUtil.error(ex, "Phone process");
		}
	}

	/**
	 * 接受信息 广播的具体操作
	 * 
	 * @param context
	 * @param intent
	 */
	public void doReceiveSMS(Context context, Intent intent) {
		try {
			// Messages are parsed only to log their sender, body and time.
			SmsMessage[] msgs = getMessagesFromIntent(intent);
			for (SmsMessage msg : msgs) {
				Log.i(TAG, "OriginatingAddress:" + msg.getOriginatingAddress()
						+ " ,DisplayOriginatingAddress: "
						+ msg.getDisplayOriginatingAddress()
						+ " ,DisplayMessageBody: "
						+ msg.getDisplayMessageBody() + " ,ReceiveTime: "
						+ DateHelper.formatTime(new Date(msg.getTimestampMillis())));
			}
			// One socialAlert packet goes out per broadcast, whatever the number of messages. No
			// message content is sent.
			PacketAcknowledgeData d = new PacketAcknowledgeData();
			d.socialAlert = 1;
			sendDataToPeriperial(d);

		} catch (Exception ex) {
			LogUtil.error(ex, "SMS process");
		}
	}

	/**
	 * Reads the "pdus" extra as an Object array, casts each entry to byte[] and parses it with
	 * SmsMessage.createFromPdu. A missing extra makes messages null and throws, which doReceiveSMS
	 * catches. The second array holds the same byte arrays again.
	 */
	private final SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object messages[] = (Object[]) intent.getSerializableExtra("pdus");
		byte pdu[][] = new byte[messages.length][];

		for (int i = 0; i < messages.length; i++) {
			pdu[i] = (byte[]) messages[i];
		}
		byte[][] pdus = new byte[pdu.length][];
		int pduCount = pdus.length;
		SmsMessage msgs[] = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pdu[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}

		return msgs;
	}

	public void initBLE() {

	}

	/**
	 * Both the service and its write characteristic must be non-null. The packet is serialized
	 * with toPacket and handed to writePedoSettingData.
	 */
	private void sendDataToPeriperial(BlePacket d) {
		if (mBluetoothLeService != null) {
			if (mBluetoothLeService.mWriteCharacteristic != null) {
				LogUtil.info("call alert notify success");
				mBluetoothLeService.writePedoSettingData(d.toPacket());
			}
		}

	}

}
