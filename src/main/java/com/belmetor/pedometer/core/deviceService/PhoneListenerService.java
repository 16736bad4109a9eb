/*
 * Bound service that registers the call and SMS receivers on behalf of a client that supplies the
 * BLE service. A client binds, obtains this instance through PhoneLocalBinder.getService, then
 * calls initReceiveService. Nothing is registered on creation alone. unregisterPhoneBroadcast
 * removes whichever receivers were created.
 */
package com.belmetor.pedometer.core.deviceService;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.util.LogUtil;

public class PhoneListenerService extends Service {
	private final IBinder mBinder = new PhoneLocalBinder();
	PhoneBroadcastReceiver phoneBroadcastReceiver;
	PhoneBroadcastReceiver smsBroadcastReceiver;
	BluetoothLeService gattService;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("on create");
	}

	/**
	 * Keeps the BLE service and registers both receivers with it.
	 */
	public void initReceiveService(final BluetoothLeService gattService) {
		this.gattService = gattService;
		registerPhoneBroadcast(gattService);

	}

	/**
	 * Creates two separate receiver instances, one per action, each with its own filter. The
	 * Integer.MAX_VALUE priority only affects delivery order of ordered broadcasts.
	 */
	public void registerPhoneBroadcast(final BluetoothLeService gattService) {
		LogUtil.info("registerPhoneBroadcast");
		phoneBroadcastReceiver = new PhoneBroadcastReceiver(gattService);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(PhoneBroadcastReceiver.B_PHONE_STATE);
		mIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(phoneBroadcastReceiver, mIntentFilter);

		smsBroadcastReceiver = new PhoneBroadcastReceiver(gattService);
		IntentFilter mIntentFilterSMS = new IntentFilter();
		mIntentFilterSMS.addAction(PhoneBroadcastReceiver.B_SMS_STATE);
		mIntentFilterSMS.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsBroadcastReceiver, mIntentFilterSMS);

	}

	/**
	 * The null checks let this run before any registration without error.
	 */
	public void unregisterPhoneBroadcast() {
		LogUtil.info("unregisterPhoneBroadcast");
		if (phoneBroadcastReceiver != null) {
			unregisterReceiver(phoneBroadcastReceiver);
		}
		if (smsBroadcastReceiver != null) {
			unregisterReceiver(smsBroadcastReceiver);
		}
	}

	/**
	 * Hands in-process callers a direct reference to the running service.
	 */
	public class PhoneLocalBinder extends Binder {
		public PhoneListenerService getService() {
			return PhoneListenerService.this;
		}
	}
}
