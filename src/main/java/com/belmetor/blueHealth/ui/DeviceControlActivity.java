/*
 * Runs one sync with the band whose name and address arrive as intent extras, then closes with a
 * result code for the caller. onCreate registers a receiver for BluetoothLeService broadcasts and
 * binds the service. On binding, the service is connected and a BleDataExchange is created, with
 * this activity as its handler. The broadcasts then drive the exchange: a ready characteristic
 * starts it, and incoming data is fed to it. The exchange reports back through the handler
 * callbacks, and each outcome goes through finishWith or showThenFinish. bleService and exchange
 * are set only once binding completes, and the receiver and the callbacks both use them.
 */
package com.belmetor.blueHealth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.ble.BleDataExchange;
import com.belmetor.pedometer.core.ble.BleSvcType;
import com.belmetor.pedometer.core.ble.BluetoothAvailStatus;
import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.ble.HeartRateHeaderType;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDTarget;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Definition;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDTarget;
import com.belmetor.pedometer.core.ui.BleExchangeHandler;

import java.util.Date;

/**
 * Connects to the band handed over by the scan screen, syncs it and returns one of the
 * Definition.DeviceActivityCommunited* results; also rebinds the band or clears today's data.
 */
public class DeviceControlActivity extends Activity implements BleExchangeHandler {
	/**
	 * Name and address of the band, taken from the intent extras; the address goes to connect and
	 * both go to exchange.start.
	 */
	private String deviceName;
	private String deviceAddress;
	/**
	 * Set in onServiceConnected and nulled on an unexpected service disconnect; exchange is
	 * created alongside it but never cleared.
	 */
	private BluetoothLeService bleService;
	private BleDataExchange exchange;
	private TextView connectionState;
	private TextView dataValue;
	private TextView exchangeLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Either extra is null when the starting screen did not put it.
		deviceName = getIntent().getStringExtra("DEVICE_NAME");
		deviceAddress = getIntent().getStringExtra("DEVICE_ADDRESS");
		((TextView) findViewById(R.id.device_name)).setText(deviceName);
		((TextView) findViewById(R.id.device_address)).setText(deviceAddress);
		connectionState = (TextView) findViewById(R.id.connection_state);
		dataValue = (TextView) findViewById(R.id.data_value);
		exchangeLog = (TextView) findViewById(R.id.txtExchangeLog);
		findViewById(R.id.btnReslectDevice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rebindDevice runs only if the user answers Yes.
				confirm(R.string.ContinueToRebindDevice, new Runnable() {
					@Override
					public void run() {
						rebindDevice();
					}
				});
			}
		});
		findViewById(R.id.btnClearData).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(R.string.ContinueToClearData, new Runnable() {
					@Override
					public void run() {
						clearData();
					}
				});
			}
		});
		// These are the six actions that onReceive tells apart.
		IntentFilter filter = new IntentFilter();
		for (String action : new String[]{BluetoothLeService.ACTION_GATT_CONNECTED, BluetoothLeService.ACTION_GATT_DISCONNECTED,
				BluetoothLeService.ACTION_DATA_CHARACTERISTIC_READY, BluetoothLeService.ACTION_DATA_AVAILABLE,
				BluetoothLeService.ACTION_GATT_SCAN_TIMEOUT, BluetoothLeService.ACTION_GATT_OPT_ERROR}) {
			filter.addAction(action);
		}
		// The receiver is registered before binding, and so before connect is called in
		// onServiceConnected, so the connect and ready broadcasts that follow can reach it;
		// onDestroy undoes both.
		registerReceiver(receiver, filter);
		bindService(new Intent(this, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
			exchange = new BleDataExchange(DeviceControlActivity.this, bleService, DeviceControlActivity.this);
			// connect is tried only when initialize reports Avail, because || short-circuits.
			// Either failure closes the screen with the Failure result.
			if (bleService.initialize() != BluetoothAvailStatus.Avail || !bleService.connect(deviceAddress)) {
				pedBleFailToExchangeData(getString(R.string.FailToStartService));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				connectionState.setText(R.string.connected);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				connectionState.setText(R.string.disconnected);
				// A disconnect counts as a failure only while an exchange is running; after a
				// finished sync it only changes the label.
				if (exchange != null && exchange.isRunning()) {
					pedBleFailToExchangeData(getString(R.string.error_bluetooth_disconnect));
				}
			} else if (BluetoothLeService.ACTION_DATA_CHARACTERISTIC_READY.equals(action)) {
				// The exchange starts only after the service reports that the data characteristic
				// is ready.
				exchange.start(deviceAddress, deviceName);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Heart-rate packets only set heartRateReady: it is true when the first byte
				// equals HeartRateStatusEnable, and false for null or empty data. They never reach
				// receive. Any other category, including the default 0 when the extra is absent,
				// is passed to the exchange.
				if (intent.getIntExtra(BluetoothLeService.SERVICE_CATEGORY, 0) == BleSvcType.BleSvcDataHeartRate.getValue()) {
					exchange.heartRateReady = data != null && data.length > 0
							&& data[0] == HeartRateHeaderType.HeartRateStatusEnable.getValue();
				} else {
					exchange.receive(data);
				}
			} else if (BluetoothLeService.ACTION_GATT_SCAN_TIMEOUT.equals(action)) {
				pedBleSearchDeviceTimeout();
			} else if (BluetoothLeService.ACTION_GATT_OPT_ERROR.equals(action)) {
				// EXTRA_ERROR holds a string resource id, and UnknowFailure is used when it is
				// missing.
				pedBleFailToExchangeData(getString(intent.getIntExtra(BluetoothLeService.EXTRA_ERROR, R.string.UnknowFailure)));
			}
		}
	};

	/**
	 * The action runs only on Yes; No just dismisses the dialog.
	 */
	private void confirm(int messageId, final Runnable action) {
		new AlertDialog.Builder(this).setTitle(R.string.Information).setMessage(messageId)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				}).setNegativeButton(R.string.No, null).show();
	}

	/**
	 * The exchange is cancelled before the service disconnects and closes. Both steps are
	 * null-guarded, so this can run before the service is bound.
	 */
	private void closeConnection() {
		if (exchange != null) {
			exchange.cancel();
		}
		if (bleService != null) {
			bleService.disconnect();
			bleService.close();
		}
	}

	/**
	 * AlertFlag is added to the result only when a target with an alert flag is configured.
	 */
	private void finishWith(int resultCode) {
		Intent data = new Intent();
		PEDTarget target = AppConfig.getInstance().settings.target;
		if (target != null && target.alertFlag != null) {
			data.putExtra("AlertFlag", target.alertFlag.getValue());
		}
		setResult(resultCode, data);
		finish();
	}

	/**
	 * The activity finishes only after the user presses OK, not when the dialog appears.
	 */
	private void showThenFinish(String message, final int resultCode) {
		UIHelper.showAlert(this, getString(R.string.Information), message, getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishWith(resultCode);
					}
				});
	}

	/** Forgets the band and its records, so that the next connect scans again. */
	private void rebindDevice() {
		// The connection is closed before the binding is cleared, so no sync keeps writing for the
		// forgotten band.
		closeConnection();
		BO_PEDTarget.getInstance().clearBindingDevice(AppConfig.getInstance().settings.target);
		AppConfig.getInstance().resetPedoClearData();
		showThenFinish(getString(R.string.SuccessRebindDevice), Definition.DeviceActivityCommunitedReSelectDevice);
	}

	/**
	 * Deletes today's records and keeps the band's figures of today, which later syncs take off
	 * what the band counts.
	 */
	private void clearData() {
		String targetId = AppConfig.getInstance().settings.target.targetId;
		// Today's figures are taken in order of preference: first the running exchange's current
		// data, then the stored row for today, and last a blank record dated the morning of today.
		PEDPedometerData today = exchange != null && exchange.container != null ? exchange.container.currentData : null;
		if (today == null) {
			today = BO_PEDPedometerData.getInstance().getWithTarget(targetId, new Date());
		}
		if (today == null) {
			today = new PEDPedometerData();
			today.optDate = DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning);
		}
		// The delete runs after the lookup above, so the stored row can still serve as the
		// fallback.
		BO_PEDPedometerData.getInstance().clearTodayData(targetId);
		AppConfig.getInstance().setClearDayData(today);
		// Unlike rebinding, clearing leaves the screen open.
		UIHelper.showAlert(this, getString(R.string.Information), getString(R.string.SuccessClearData), getString(R.string.OK), null);
	}

	@Override
	public void onBackPressed() {
		// The connection is closed when no exchange exists or one is still running. Either way the
		// result is BackToTabView.
		if (exchange == null || exchange.isRunning()) {
			closeConnection();
		}
		finishWith(Definition.DeviceActivityCommunitedBackToTabView);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public void pedBleWillBeginExchangeData() {
		exchangeLog.setText("");
	}

	@Override
	public void pedBleUpdateExchangeActionSummary(String summary) {
		dataValue.setText(summary);
	}

	@Override
	public void pedBleUpdateExchangeLogMsg(String logMsg) {
		// Appends the message and keeps at most maxLogLine lines. Trailing empty strings are
		// dropped by split, so lines counts real lines. For example, with max 3, "a\nb\nc\n" plus
		// "d" gives 4 lines, and the substring from "b" leaves "b\nc\nd\n".
		String log = exchangeLog.getText() + logMsg + "\n";
		String[] lines = log.split("\n");
		int max = getResources().getInteger(R.integer.maxLogLine);
		if (lines.length > max) {
			log = log.substring(log.indexOf(lines[lines.length - max]));
		}
		exchangeLog.setText(log);
	}

	@Override
	public void pedBleFailToExchangeData(String msg) {
		// The message shows in the data label and in the dialog, and the Failure result is set
		// once OK is pressed.
		dataValue.setText(msg);
		closeConnection();
		showThenFinish(msg, Definition.DeviceActivityCommunitedFailure);
	}

	@Override
	public void pedBleSuccessToExchangeData(String logMsg) {
		dataValue.setText(logMsg);
		// heartRateReady comes from the heart-rate broadcasts. When true, the result is
		// GoToHeartRate instead of Success.
		if (exchange.heartRateReady) {
			pedBleHeartRateReady();
		} else {
			finishWith(Definition.DeviceActivityCommunitedSuccess);
		}
	}

	@Override
	public void pedBleHeartRateReady() {
		finishWith(Definition.DeviceActivityCommunitedGoToHeartRate);
	}

	@Override
	public void pedBleSearchDeviceTimeout() {
		// A scan timeout asks the caller to retry the connection, once the user presses OK.
		showThenFinish(getString(R.string.CannotFindDeviceCheckStart), Definition.DeviceActivityCommunitedRetryConnect);
	}
}
