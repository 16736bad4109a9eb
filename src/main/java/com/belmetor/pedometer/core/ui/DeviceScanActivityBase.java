/*
 * Finds the pedometer over Bluetooth LE and hands it to a device-control activity, whose class a
 * subclass puts in deviceControlActivityCls. On resume, a target address already stored in
 * AppConfig opens that activity at once; otherwise bonded devices are listed and a timed LE scan
 * keeps only advertisers of the pedometer service. A device matching the stored address, or a
 * tapped row, stops the scan and opens the control activity for a result. That result closes this
 * screen or re-initialises the adapter, and the shared BLE-working flag in MainApplicationBase is
 * raised and cleared along the way.
 */
package com.belmetor.pedometer.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.pedometer.core.ble.BleAlertFlag;
import com.belmetor.pedometer.core.ble.BleDefinition;
import com.belmetor.pedometer.core.ble.BluetoothLeService;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Definition;
import com.belmetor.pedometer.core.model.PEDTarget;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Subclasses supply deviceControlActivityCls and override setResourceId; the base class assigns
 * neither.
 */
@SuppressLint("NewApi")
public class DeviceScanActivityBase  extends ListActivity {
	

    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult either leaves the
     * screen or continues, depending on the user's answer.
     */
    protected static final int REQUEST_ENABLE_BT = 1;

    /**
     * Request code for the device-control activity; its result codes come from Definition.
     */
    protected static final int REQUEST_TRANSFER_DATA = 2;
    
    
    /**
     * Caches a row's two TextViews in the row's tag, so getView skips findViewById when a row is
     * reused.
     */
    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
    }
    
    protected Class<?> deviceControlActivityCls;
    /**
     * Created in onCreate; scanTimeout posts to it to get from the Timer thread back to the main
     * thread.
     */
    protected static Handler mHandler;
    protected LeDeviceListAdapter mLeDeviceListAdapter;
    protected BluetoothAdapter mBluetoothAdapter;
    /**
     * True between starting and stopping an LE scan; the scan callback ignores results while it is
     * false, and the stop paths check it so stopLeScan is not repeated.
     */
    protected boolean mScanning;
    
    /**
     * Layout, view and string resource ids; they stay 0 unless a subclass's setResourceId assigns
     * them, and onCreate calls that before using any of them.
     */
    protected int R_id_device_name;
	protected int R_id_device_address;
	protected int R_layout_listitem_device;
	protected int R_string_ble_not_supported;
	protected int R_string_error_bluetooth_not_supported;
	protected int R_string_title_devices;
	protected int R_string_unknown_device;
	protected void setResourceId(){}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged instead of ending the activity.
        try{
        setResourceId();
        UIUtil.setOrientation(this);
        getActionBar().setTitle(R_string_title_devices);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        mHandler = new Handler();

        // 改变Fonts
        UIUtil.changeFonts(getListView(), this);
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // finish() only schedules closing, so the rest of onCreate still runs afterwards.
            Toast.makeText(this, R_string_ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
      
        // Marks BLE as busy in the shared flag; onStop, goToMainTabView and goToHeartRateView
        // clear it again.
        MainApplicationBase.setBleWorking(true);
        initBLEService();
        }catch(Exception e){
    		LogUtil.error(e, "error occured");
    	}
    }
    
    /**
     * Also run again from onActivityResult for the retry and reselect results to refresh
     * mBluetoothAdapter.
     */
    protected void initBLEService(){
         // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            // getAdapter returns null when the device has no Bluetooth support, so the screen
            // closes.
            Toast.makeText(this, R_string_error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * Returns true for Back so the key is consumed; the user leaves only through paths that call
     * goToMainTabView. Other keys get the default handling.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) { 
        switch (KeyCode) { 
        case KeyEvent.KEYCODE_BACK: 
            return true; 
        } 
        return super.onKeyDown(KeyCode, event); 
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MainApplicationBase.setBleWorking(true);

        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // The answer arrives in onActivityResult with REQUEST_ENABLE_BT; Android then calls
            // onResume again, which repeats this check.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
        	startBleFunc();
        }
    }
    
    @Override
    protected void onStop() {
    	MainApplicationBase.setBleWorking(false);
    	super.onStop();
    }
    
    /**
     * Runs on every resume with Bluetooth on, so each return from the control activity makes this
     * choice again. A stored relatedDeviceUUID skips scanning entirely; otherwise a new list
     * adapter is installed before the scan fills it.
     */
    private void startBleFunc(){
    	PEDTarget target = AppConfig.getInstance().settings.target;
        if (target != null && !StringHelper.isNullOrEmpty(target.relatedDeviceUUID)
        		){
        	Intent intent = new Intent( this, deviceControlActivityCls);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // relatedDeviceUUID is passed as DEVICE_ADDRESS, the same key that carries
            // BluetoothDevice.getAddress on the scan paths.
            intent.putExtra("DEVICE_NAME", target.getRelatedDeviceName());
            intent.putExtra("DEVICE_ADDRESS", target.relatedDeviceUUID);
            
            this.startActivityForResult(intent, REQUEST_TRANSFER_DATA);
            
        }else{
	        mLeDeviceListAdapter = new LeDeviceListAdapter();
	        setListAdapter(mLeDeviceListAdapter);
	        scanLeDevice(true);
        }
    }
    
   /**
    * The enable dialog's outcome is handled first, then the control activity's result code. Result
    * codes not listed here fall through with no action.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	super.onActivityResult(requestCode, resultCode, data);
   	
   	if(data!=null)
   	{
    	int alertFlagTmp = data.getIntExtra("AlertFlag", BleAlertFlag.BleAlertFlagNoAlert.getValue());
    	if(alertFlagTmp==BleAlertFlag.BleAlertFlagWithAlert.getValue())
    	{
    	}
   	}
    // User chose not to enable Bluetooth.
    if (requestCode == REQUEST_ENABLE_BT) {
    	// Declining Bluetooth leaves the screen, since neither scanning nor connecting can
    	// proceed.
    	if(resultCode == Activity.RESULT_CANCELED){
    		goToMainTabView();
    	}else if(resultCode == Activity.RESULT_OK){
    		// Only the flag is raised here; scanning starts from the onResume that follows.
    		startAlertFunction();
    	}
    	
    }else if(requestCode == REQUEST_TRANSFER_DATA){
    	// Success, failure and back to the tab view all close this screen; reselect and retry
    	// reinitialise the adapter (reselect only when none is held).
    	if(resultCode== Definition.DeviceActivityCommunitedSuccess){
    		goToMainTabView();
    	} 
		else if(resultCode== Definition.DeviceActivityCommunitedBackToTabView)
		{
			goToMainTabView();
		}
		else if(resultCode== Definition.DeviceActivityCommunitedFailure)
		{
			goToMainTabView();
		}
		else if(resultCode== Definition.DeviceActivityCommunitedReSelectDevice)
		{
			if(mBluetoothAdapter==null){
				initBLEService();
			}
		}
		else if(resultCode== Definition.DeviceActivityCommunitedRetryConnect)
		{
			// No scan starts here; the onResume that follows the return calls startBleFunc.
			initBLEService();
		}
    	else if(resultCode== Definition.DeviceActivityCommunitedGoToHeartRate){
    		// In this base class this only clears the BLE flag and keeps the screen open.
    		goToHeartRateView();
    	}
    }
    }
   
   /**
    * Hooks for subclasses; the base versions only change the shared BLE flag, and only
    * goToMainTabView closes the screen.
    */
   protected void startAlertFunction(){
		   MainApplicationBase.setBleWorking(true);
   }
   
   protected void goToHeartRateView(){
	   MainApplicationBase.setBleWorking(false);
   }
   protected void goToMainTabView(){
	   // The flag is cleared before finish() so BLE no longer counts as busy once this screen
	   // closes.
	   MainApplicationBase.setBleWorking(false);
       this.finish();
   }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBluetoothAdapter != null) {
            // Stopping the scan and emptying the list on pause means the next onResume starts over
            // with an empty list and a new adapter.
            scanLeDevice(false);
            if(mLeDeviceListAdapter != null){
            	mLeDeviceListAdapter.clear();
            }
            
        }

    }

	/**
	 * Holds discovered devices in arrival order, without duplicates by BluetoothDevice equality,
	 * which compares addresses.
	 */
	protected class LeDeviceListAdapter extends BaseAdapter {
        protected ArrayList<BluetoothDevice> mLeDevices;
        protected LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
            mInflator = DeviceScanActivityBase.this.getLayoutInflater();
        }
        
        public boolean containDevice(BluetoothDevice device){
        	return mLeDevices.contains(device);
        }

        /**
         * Returns true only for a device not yet listed, so callers refresh only on a real change;
         * a device that advertises many times is added once.
         */
        public boolean addDevice(BluetoothDevice device) {
            if(!mLeDevices.contains(device)) {
                mLeDevices.add(device);
                return true;
            }
            return false;
        }

        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        /**
         * Empties the rows and redraws the list so no devices from an earlier scan stay visible.
         */
        public void clear() {
            mLeDevices.clear();
            mLeDeviceListAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so an id does not follow a device after the list is
            // cleared.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R_layout_listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceAddress = (TextView) view.findViewById(R_id_device_address);
                viewHolder.deviceName = (TextView) view.findViewById(R_id_device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device = mLeDevices.get(i);
            final String deviceName = device.getName();
            // A null or empty name shows the unknown-device string instead.
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.deviceName.setText(deviceName);
            else
                viewHolder.deviceName.setText(R_string_unknown_device);
            viewHolder.deviceAddress.setText(device.getAddress());

            return view;
        }
    }

    /**
     * Tapping a row stops the timer and any running scan through cancelScanTimer, then opens the
     * control activity for that device. An out-of-range position throws from the list and is
     * logged.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	try{
        final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
        if (device == null) return;
        final Intent intent = new Intent(this, deviceControlActivityCls);
        intent.putExtra("DEVICE_NAME", device.getName());
        intent.putExtra("DEVICE_ADDRESS", device.getAddress());
        cancelScanTimer();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        this.startActivityForResult(intent, REQUEST_TRANSFER_DATA);
    	}catch(Exception e){
    		LogUtil.error(e, "error occured");
    	}

        
    }

    /**
     * With enable true, bonded devices are checked first: one matching the stored target opens the
     * control activity and returns before any timer or LE scan starts. The others are listed
     * without the service-UUID filter the scan applies, and then a timed scan begins. With enable
     * false, the timer is cancelled and scanning stops.
     */
    protected void scanLeDevice(final boolean enable) {
    	
    	if(enable){
    		Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
    		if(bondedDevices!=null){
    			Iterator<BluetoothDevice> bondedIterator = bondedDevices.iterator();
    			// Loops by count and takes each element from the iterator; the set is not changed
    			// inside the loop, so the count and the iterator stay in step.
    			for(int i=0;i<bondedDevices.size();i++){
    				final BluetoothDevice device = bondedIterator.next();
    				System.out.println("bonded devices:" + device.getName());
    				if( this.addDeviceFound(device)){
    					return;
    				}
    			}
    			
    		}
    		// The timer is started before the scan, so every scan started here has a deadline.
    		startScanTimer();
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            
    	}else{
    		cancelScanTimer();
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
    	}
       
        invalidateOptionsMenu();
        
    }
    
    /**
     * Can be called repeatedly: once the timer is gone and no scan runs it does nothing. Calling
     * it before opening the control activity keeps the timeout from firing afterwards.
     */
    protected void cancelScanTimer(){
    	if(scanTimer!=null){
    		scanTimer.cancel();
    		scanTimer = null;
    	}
    	if(mScanning){
    		mScanning = false;
    		mBluetoothAdapter.stopLeScan(mLeScanCallback);
            invalidateOptionsMenu();
    	}
    }
    
    /**
     * Called on the Timer thread; the work is posted to mHandler so mScanning, stopLeScan and the
     * menu are handled on the main thread. A scan that has already stopped is left alone, and the
     * timer field is cleared only by cancelScanTimer.
     */
    public void scanTimeout(){
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(mScanning){
	    			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	                mScanning = false;
	                invalidateOptionsMenu();
	    		} 
				
			}
    	});
    }
    /**
     * Non-null from startScanTimer until cancelScanTimer; each scan creates a new Timer with its
     * own thread.
     */
    protected Timer scanTimer;
    protected void startScanTimer(){
        
        TimerTask task = new TimerTask() {
                public void run() {
                	// mHandler.post 更新界面
                	scanTimeout();
                    
                }
            };
        scanTimer = new Timer();
        // The constant is in seconds and Timer.schedule takes milliseconds: a value of 10 becomes
        // 10000 ms, after which scanTimeout runs once.
        scanTimer.schedule(task, (long)(BleDefinition.BLE_DISCOVER_TIMEOUT*1000.0F)); 
        
    }
    
    /**
     * Returns true only when the device's address equals the stored relatedDeviceUUID: the scan
     * stops, the control activity opens, and callers stop processing. Any other device is added to
     * the list the first time it is seen, and the list is redrawn.
     */
    private boolean addDeviceFound(BluetoothDevice device){
				boolean timeoutCanceled = false;
	            PEDTarget target = AppConfig.getInstance().settings.target;
	            if (target != null && target.relatedDeviceUUID != null &&
	            		!StringHelper.isNullOrEmpty(target.relatedDeviceUUID)
	            		&& target.getRelatedDeviceUUID().equals(device.getAddress())){
	            		cancelScanTimer();
	            		timeoutCanceled = true;
	            		Intent intent = new Intent(DeviceScanActivityBase.this, deviceControlActivityCls);
	                    intent.putExtra("DEVICE_NAME", device.getName());
	                    intent.putExtra("DEVICE_ADDRESS", device.getAddress());
	                
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                    DeviceScanActivityBase.this.startActivityForResult(intent, REQUEST_TRANSFER_DATA);
	            }else if(mLeDeviceListAdapter.addDevice(device)){
	            	mLeDeviceListAdapter.notifyDataSetChanged();
	            }
    	return timeoutCanceled;
    }

    // Device scan callback.
    protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// Results may arrive off the main thread, so each one is handled on the UI thread,
			// where mScanning and the adapter are read. A result counts only while scanning and
			// only the first time its device is seen.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
            		try{
            			if(mScanning){
            				if(!mLeDeviceListAdapter.containDevice(device)){
            					LogUtil.infoFormat("mLeScanCallback,name:%s,RSSI:%d,adv data:%s", device.getName(),rssi,StringHelper.hexRepresentationWithSpaces(true, scanRecord));
            					// Service UUIDs are parsed from the raw advertisement bytes and
            					// checked against each entry of the comma-separated
            					// SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID; with two listed UUIDs
            					// there are at most two checks, and the first hit ends the loop.
            					List<UUID> uuids= BluetoothLeService.parseUUIDs(scanRecord);
            					boolean isRequiredDevice = false;
            					String [] svcUUIDs = BleDefinition.SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID.split(",");
            					for(int i=0;i<svcUUIDs.length;i++){
            						// A malformed entry makes UUID.fromString throw; the outer
            						// catch logs it and drops this result.
            						isRequiredDevice = uuids.contains(UUID.fromString(svcUUIDs[i]));
            						if(isRequiredDevice)
            							break;
            					}
            					
            					// Devices without a pedometer service never reach the list, unlike
            					// bonded devices added in scanLeDevice.
            					if(isRequiredDevice){
	            						if(addDeviceFound(device))
	            							return;
            					}
            				}
            			}
            		}catch(Exception e){
                		LogUtil.error(e, "error occured");
                	}
				}

			});
		
        }
    };
}
