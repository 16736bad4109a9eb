/*
 * connect arms a main-thread timeout and opens GATT. When the connection comes up, the callback
 * cancels that timeout, marks the service connected and discovers services, looks up the pedometer
 * service, its data and setting characteristics and, if enabled, heart rate, and enables their
 * notifications by writing descriptors one after another. Once the queue is empty,
 * ACTION_DATA_CHARACTERISTIC_READY is broadcast. close undoes what connect and discovery set up,
 * and the connected state is mirrored into AppConfig. Phone alerts come from binding
 * PhoneListenerService and last until the next close.
 */
package com.belmetor.pedometer.core.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belmetor.pedometer.core.R;
import com.belmetor.pedometer.core.deviceService.PhoneListenerService;
import com.belmetor.pedometer.core.misc.AppConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT connection to the band, shared by the screens that bind it. It reports through
 * broadcasts: connection changes, the characteristics being ready, and each notification as
 * ACTION_DATA_AVAILABLE with its service category.
 */
public class BluetoothLeService extends Service {
	private static final String PREFIX = "com.belmetor.bluetooth.le.";
	public static final String ACTION_GATT_CONNECTED = PREFIX + "ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = PREFIX + "ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_CHARACTERISTIC_READY = PREFIX + "ACTION_DATA_CHARACTERISTIC_READY";
	public static final String ACTION_DATA_AVAILABLE = PREFIX + "ACTION_DATA_AVAILABLE";
	public static final String ACTION_GATT_SCAN_TIMEOUT = PREFIX + "ACTION_GATT_SCAN_TIMEOUT";
	public static final String ACTION_GATT_OPT_ERROR = PREFIX + "ACTION_GATT_OPT_ERROR";
	public static final String SERVICE_CATEGORY = PREFIX + "SERVICE_CATEGORY";
	public static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";
	/** With ACTION_GATT_OPT_ERROR: the id of the message string. */
	public static final String EXTRA_ERROR = PREFIX + "EXTRA_ERROR";

	/**
	 * The standard Client Characteristic Configuration descriptor, which must be written before
	 * the band sends notifications.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Written only through setConnected, which also mirrors it into AppConfig.
	 */
	public boolean mConnected = false;
	public BluetoothGattCharacteristic mWriteCharacteristic;

	private final IBinder mBinder = new LocalBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Android's GATT client runs one operation at a time, so descriptor writes wait here and go
	 * out one per onDescriptorWrite.
	 */
	private final LinkedList<BluetoothGattDescriptor> mDescriptorQueue = new LinkedList<BluetoothGattDescriptor>();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private PhoneListenerService mPhoneService;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Must succeed before connect, which returns false while no adapter is stored. An adapter that
	 * is off is still stored, though the status reports it as off.
	 */
	public BluetoothAvailStatus initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return BluetoothAvailStatus.BluetoothManagerNotAvail;
		}
		mBluetoothAdapter = manager.getAdapter();
		if (mBluetoothAdapter == null) {
			return BluetoothAvailStatus.BluetoothAdapterNotAvail;
		}
		return mBluetoothAdapter.isEnabled() ? BluetoothAvailStatus.Avail : BluetoothAvailStatus.BluetoothAdapterIsOff;
	}

	private final Runnable mConnectionTimeout = new Runnable() {
		@Override
		public void run() {
			// Acts only if the link has not come up; close also removes this runnable, so a closed
			// attempt does not time out later.
			if (!mConnected) {
				close();
				sendBroadcast(new Intent(ACTION_GATT_SCAN_TIMEOUT));
			}
		}
	};

	/**
	 * Connects to the band with the address; ACTION_GATT_SCAN_TIMEOUT follows when it does not
	 * answer within BLE_CONNECTION_TIMEOUT.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Closing first drops any earlier GATT object, its timeout and the alert binding, so only
		// one connection attempt is live.
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// The timeout constant is in seconds and becomes milliseconds here.
		mHandler.postDelayed(mConnectionTimeout, (long) (BleDefinition.BLE_CONNECTION_TIMEOUT * 1000));
		// autoConnect false asks for a direct connection now. true means only that a GATT object
		// was returned, not that the link is up.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	private void setConnected(boolean connected) {
		// AppConfig is updated on every call, but the broadcast goes out only on a change, so
		// repeated disconnect and close calls send ACTION_GATT_DISCONNECTED once.
		boolean changed = mConnected != connected;
		mConnected = connected;
		AppConfig.getInstance().setBleConnectStateConneted(connected);
		if (changed) {
			sendBroadcast(new Intent(connected ? ACTION_GATT_CONNECTED : ACTION_GATT_DISCONNECTED));
		}
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// The GATT object is kept here; close releases it.
			mBluetoothGatt.disconnect();
		}
		setConnected(false);
	}

	public void close() {
		mHandler.removeCallbacks(mConnectionTimeout);
		stopAlerts();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// With the characteristic cleared, writePedoSettingData returns false until discovery runs
		// again.
		mWriteCharacteristic = null;
		mDescriptorQueue.clear();
		setConnected(false);
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Writes a packet to the band's setting characteristic. */
	public boolean writePedoSettingData(byte[] data) {
		if (mBluetoothGatt == null || mWriteCharacteristic == null) {
			return false;
		}
		mWriteCharacteristic.setValue(data);
		// true means the write was started, not that the band received it.
		return mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
	}

	private final ServiceConnection mPhoneConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPhoneService = ((PhoneListenerService.PhoneLocalBinder) service).getService();
			mPhoneService.initReceiveService(BluetoothLeService.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPhoneService = null;
		}
	};

	/**
	 * Calls and SMS are passed on to the band while it stays connected, when the app offers it.
	 */
	public void startAlerts() {
		// The AppConfig flag guards against binding twice and is set before the bind; stopAlerts
		// undoes both.
		if (AppConfig.getInstance().settings.isEnablePhoneService() && !AppConfig.getInstance().isEnableBleAlert()) {
			AppConfig.getInstance().setEnableBleAlert(true);
			bindService(new Intent(this, PhoneListenerService.class), mPhoneConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void stopAlerts() {
		if (AppConfig.getInstance().isEnableBleAlert()) {
			AppConfig.getInstance().setEnableBleAlert(false);
			if (mPhoneService != null) {
				mPhoneService.unregisterPhoneBroadcast();
				mPhoneService = null;
			}
			// Reached only when startAlerts set the flag, so each bind is matched by one unbind.
			unbindService(mPhoneConnection);
		}
	}

	private void fail(int messageId) {
		Intent intent = new Intent(ACTION_GATT_OPT_ERROR);
		intent.putExtra(EXTRA_ERROR, messageId);
		sendBroadcast(intent);
	}

	private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
		// The local switch alone is not enough, because the descriptor write tells the band itself
		// to notify. A characteristic without the descriptor is switched on locally but queues
		// nothing.
		if (gatt.setCharacteristicNotification(characteristic, true) && descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mDescriptorQueue.add(descriptor);
		}
	}

	/** Writes the next queued descriptor; with none left the band is ready for the exchange. */
	private void writeNextDescriptor(BluetoothGatt gatt) {
		if (mDescriptorQueue.isEmpty()) {
			// Broadcast only after every queued descriptor has been written, since
			// onDescriptorWrite comes back here each time.
			sendBroadcast(new Intent(ACTION_DATA_CHARACTERISTIC_READY));
		} else {
			gatt.writeDescriptor(mDescriptorQueue.poll());
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mHandler.removeCallbacks(mConnectionTimeout);
				setConnected(true);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				setConnected(false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Sent before the checks below, so it goes out even when the wanted service is absent.
			sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			BluetoothGattService service = gatt.getService(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID));
			if (service == null) {
				fail(R.string.DesiredServiceIsNotFound);
				return;
			}
			BluetoothGattCharacteristic data = service.getCharacteristic(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID));
			mWriteCharacteristic = service.getCharacteristic(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID));
			if (data == null || mWriteCharacteristic == null) {
				fail(R.string.DesiredCharacteristicIsNotFound);
				return;
			}
			enableNotification(gatt, data);
			// Heart rate is optional and enabled only when the band offers the service and the
			// setting allows it; its descriptor is queued after the data one.
			BluetoothGattService heartRate = gatt.getService(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID));
			if (heartRate != null && AppConfig.getInstance().settings.isEnableHeartRateService()) {
				BluetoothGattCharacteristic measure = heartRate.getCharacteristic(UUID.fromString(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID));
				if (measure != null) {
					enableNotification(gatt, measure);
				}
			}
			// Starts the chain; with nothing queued, it broadcasts READY at once.
			writeNextDescriptor(gatt);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			writeNextDescriptor(gatt);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// UUID.toString is lower-case, so the BleDefinition string must be lower-case to
			// match; any other characteristic is treated as pedometer data.
			boolean heartRate = characteristic.getUuid().toString().equals(BleDefinition.SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID);
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(SERVICE_CATEGORY, (heartRate ? BleSvcType.BleSvcDataHeartRate : BleSvcType.BleSvcDataPedometer).getValue());
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			sendBroadcast(intent);
		}
	};

	/**
	 * The service UUIDs that an advertisement lists (16-bit ones on the Bluetooth base UUID).
	 */
	public static List<UUID> parseUUIDs(byte[] advertisedData) {
		List<UUID> uuids = new ArrayList<UUID>();
		int offset = 0;
		// Each advertising structure is a length byte, then a type byte and length − 1 data bytes;
		// the loop needs at least two bytes left to read one.
		while (advertisedData != null && offset < advertisedData.length - 1) {
			int length = advertisedData[offset++] & 0xFF;
			// A zero length marks the end of the data, and a structure that would run past the
			// array stops the parse.
			if (length == 0 || offset + length > advertisedData.length) {
				break;
			}
			int type = advertisedData[offset];
			int end = offset + length;
			offset++;
			// Types 0x02 and 0x03 list 16-bit UUIDs in little-endian order: bytes 34 12 give
			// 0x1234 and 00001234-0000-1000-8000-00805f9b34fb.
			if (type == 0x02 || type == 0x03) {
				for (; offset + 1 < end; offset += 2) {
					int uuid16 = (advertisedData[offset] & 0xFF) | ((advertisedData[offset + 1] & 0xFF) << 8);
					uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16)));
				}
			} else if (type == 0x06 || type == 0x07) {
				// Types 0x06 and 0x07 list 128-bit UUIDs, also little-endian: the first 8 bytes
				// are reversed into the low half and the next 8 into the high half.
				for (; offset + 15 < end; offset += 16) {
					long least = 0;
					long most = 0;
					for (int i = 7; i >= 0; i--) {
						least = (least << 8) | (advertisedData[offset + i] & 0xFF);
						most = (most << 8) | (advertisedData[offset + 8 + i] & 0xFF);
					}
					uuids.add(new UUID(most, least));
				}
			}
			// Moves to the next structure, past any leftover bytes that do not fill a whole UUID.
			offset = end;
		}
		return uuids;
	}

	@Override
	public void onDestroy() {
		// Releases the GATT connection and any alert binding when the service is destroyed.
		close();
		super.onDestroy();
	}
}
