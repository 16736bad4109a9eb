/*
 * Binds BluetoothLeService for the life of the activity and turns its broadcast intents into
 * overridable hooks for heart-rate screens. onCreate binds, and onServiceConnected initialises
 * Bluetooth and shows a tip when it is missing or switched off. While the activity is between
 * onResume and onPause, a receiver maps disconnects and errors to receiveHeartRateStop,
 * characteristic readiness and disconnects to connectStateChange, and heart-rate packets to
 * receiveHearRate. onDestroy tears the connection down through disposeBleConnect and then unbinds.
 */
package com.belmetor.pedometer.core.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.pedometer.core.R;
import com.belmetor.pedometer.core.ble.BleSvcType;
import com.belmetor.pedometer.core.ble.BluetoothAvailStatus;
import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.ble.HeartRateHeaderType;
import com.belmetor.pedometer.core.ble.PacketHeartRateData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.util.LogUtil;

@SuppressLint("NewApi")
public class HeartRateCommunicateActivityBase extends UIBaseActivityBase{
	protected final static String TAG = HeartRateCommunicateActivityBase.class.getSimpleName();
	/**
	 * Set once disposeBleConnect has disconnected and closed the service's connection.
	 */
	boolean hasUnbindService = false;
	protected BluetoothLeService mBluetoothLeService;
	/**
	 * Visible to subclasses; disposeBleConnect treats it as a reason to tear down and resets it to
	 * false.
	 */
	protected boolean heartRateServiceStart = false; 
	
	/**
	 * Returns bindService's result; BIND_AUTO_CREATE creates the service if needed. The binder
	 * arrives later in onServiceConnected, so mBluetoothLeService is still null when this returns.
	 * A refused bind and an exception show the same tip.
	 */
	protected boolean startBLEService(){
		boolean canBind = false;
		try{
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            canBind = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE); 
            if(canBind){
            	System.out.println("---------------");
            } else {
            	showTip("Failed to sync heart rate data.");
            }
		}catch(Exception e){
			showTip("Failed to sync heart rate data.");
		} 
		
		return canBind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startBLEService();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is live only while the activity is resumed; broadcasts sent while it is
		// paused are not received. Registration here and removal in onPause must stay paired,
		// because unregistering a receiver that is not registered throws.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}
	@Override
	protected void onDestroy() {
		
		Log.i(TAG, "onDestroy");
		// Passing false tears down only when a session is flagged or the service reports a
		// connection.
		disposeBleConnect(false);
		super.onDestroy();
		// unbindService throws when the bind never succeeded, so the exception is ignored.
		try{
			unbindService(mServiceConnection);
		}catch(Exception e){};
	}
	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
		// Brings subclasses back in step on return: passes true, meaning disconnected, when
		// AppConfig's stored state is not connected.
		connectStateChange(!AppConfig.getInstance().isBleConnectStateConneted());
	}
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
    // Code to manage Service lifecycle.
    protected final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // initialize reports whether Bluetooth is usable: a missing manager or adapter and a
            // switched-off adapter each show a tip, and Avail needs no action.
            BluetoothAvailStatus bleStatus = mBluetoothLeService.initialize();
            if ( bleStatus.equals(BluetoothAvailStatus.BluetoothManagerNotAvail)
           	|| bleStatus.equals(BluetoothAvailStatus.BluetoothAdapterNotAvail)){
		   		showTip("Bluetooth not available");
            }else if(bleStatus.equals(BluetoothAvailStatus.BluetoothAdapterIsOff)){
		   		showTip("Bluetooth not enable");
            }else if(bleStatus.equals(BluetoothAvailStatus.Avail)){
		   		
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        	// Cleared when the service connection is lost; isBleConnected then returns false.
        	mBluetoothLeService = null;
        	
        }
    };
    
    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read
    //                        or notification operations.
    protected final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	try {
        	
            final String action = intent.getAction();
            System.out.println("action = "
					+ action);
            
            // Service category of the broadcast; 0 when the extra is absent.
            final int svcType = intent.getIntExtra("com.belmetor.bluetooth.le.SERVICE_CATEGORY", 0);
            
            if ("com.belmetor.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            	
            } else if ("com.belmetor.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            	
                // A lost link both ends heart-rate reception, flagged as a disconnect, and reports
                // the disconnected state.
                receiveHeartRateStop(true);
                connectStateChange(true);
            } else if ("com.belmetor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            	
            	
            } else if("com.belmetor.bluetooth.le.ACTION_DATA_CHARACTERISTIC_READY".equals(action)){
            	
            	// A ready characteristic is reported as connected, that is, disconnect set to
            	// false.
            	connectStateChange(false);
            	
            } else if ("com.belmetor.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            	
            	if(svcType == BleSvcType.BleSvcDataHeartRate.getValue()){
            		try{
	            		byte[] heartRate = intent
								.getByteArrayExtra("com.belmetor.bluetooth.le.EXTRA_DATA");
	            		
	            		// The first byte is a status header: any value other than the enable value
	            		// stops reception without a disconnect; otherwise the whole packet is
	            		// decoded. A null or empty extra throws here and is logged by the inner
	            		// catch.
	            		if(heartRate[0] != HeartRateHeaderType.HeartRateStatusEnable.getValue()){
	            			receiveHeartRateStop(false);
	            		}else{
	            			receiveHeartRateUpdate(heartRate);
	            		}
            		}catch(Exception e){
            			LogUtil.error(e, "Heart Rate available test");
            		}
            	}         	
            } else if("com.belmetor.bluetooth.le.ACTION_GATT_OPT_ERROR".equals(action)){
            	
            	// A GATT operation error is treated as a disconnect by the stop hook, but no
            	// connection state change is reported.
            	receiveHeartRateStop(true);
            } else if ("com.belmetor.bluetooth.le.ACTION_GATT_NEED_BLE_RESTART".equals(action)
            		|| "com.belmetor.bluetooth.le.ACTION_GATT_SCAN_DEVICE_DISCOVERED".equals(action)
            		|| "com.belmetor.bluetooth.le.ACTION_GATT_SCAN_TIMEOUT".equals(action)){
	
    		
	        } else {
	        	 LogUtil.info("action = "
							+ action
							+ " not supported");
	        }
        	}catch(Exception e){
        		LogUtil.error(e, "mGattUpdateReceiver");
        	}
        }
    };


    /**
     * Builds a new filter with the same eight actions on every call, so each registration in
     * onResume gets its own filter.
     */
    protected static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_DATA_CHARACTERISTIC_READY");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_OPT_ERROR");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_SCAN_DEVICE_DISCOVERED");
        intentFilter.addAction("com.belmetor.bluetooth.le.ACTION_GATT_SCAN_TIMEOUT");
        return intentFilter;
    }
    
 
	/**
	 * Decodes a packet whose header is already known to be the enable status, then passes the
	 * result to receiveHearRate.
	 */
	private void receiveHeartRateUpdate(byte[] heartRate){
		
		
		if(heartRate!= null){
			PacketHeartRateData heartRateData = new PacketHeartRateData();
			heartRateData.fromPacket(heartRate);
			this.receiveHearRate(heartRateData);
		}
		
	}
	
	// override the following methods in subclasses if required.
	public void receiveHeartRateStop(boolean isForDisconnect){
		
	}
	/**
	 * Empty hook; receives each decoded heart-rate packet.
	 */
	public void receiveHearRate(PacketHeartRateData heartRateData){
		
	}
	
	/**
	 * Empty hook; true means disconnected, false means a characteristic is ready.
	 */
	public void connectStateChange(boolean disconnect){
		
	}
	
	protected void showTip(String info){
		// The listener does nothing, so pressing OK only dismisses the alert.
		DialogInterface.OnClickListener cancleListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		};
		UIHelper.showAlert(this,getString(R.string.Information),info,
				getString(R.string.OK), cancleListener);
	}
	
	/**
	 * Tears down when forced, when a heart-rate session is flagged, or when the service reports a
	 * connection; otherwise nothing happens. disconnect runs before close, and neither runs before
	 * the service is bound.
	 */
	public void disposeBleConnect(boolean isForDisconnect) {
		if(isForDisconnect || heartRateServiceStart
				|| (this.mBluetoothLeService != null && this.mBluetoothLeService.mConnected)){
			heartRateServiceStart = false;
			if(mBluetoothLeService!=null){
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				
				hasUnbindService = true;
			}
		}
	}
	
	/**
	 * False until onServiceConnected has run, and again after onServiceDisconnected.
	 */
	public boolean isBleConnected() {
		if(mBluetoothLeService != null){
			return mBluetoothLeService.isConnected();
		}
		else{
			return false;
		}
	}
	
}
