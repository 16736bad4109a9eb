/*
 * Adapts the scan screen from DeviceScanActivityBase to this app. It hands the base the app's
 * resource ids and the control screen class, and it maps menu items to the base's scanning calls.
 * The menu shows scan or stop according to the base's mScanning flag.
 */
package com.belmetor.blueHealth.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.DeviceScanActivityBase;

/**
 * Lists the bands that carry the pedometer service, or hands a bound band straight to the control
 * screen.
 */
public class DeviceScanActivity extends DeviceScanActivityBase {

	@Override
	protected void setResourceId() {
		// These fields tell the base which layout, views and strings belong to this app and which
		// activity the chosen band is passed to.
		R_id_device_name = R.id.device_name;
		R_id_device_address = R.id.device_address;
		R_layout_listitem_device = R.layout.listitem_device;
		R_string_ble_not_supported = R.string.ble_not_supported;
		R_string_error_bluetooth_not_supported = R.string.error_bluetooth_not_supported;
		R_string_title_devices = R.string.title_devices;
		R_string_unknown_device = R.string.unknown_device;
		deviceControlActivityCls = DeviceControlActivity.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Exactly one of scan and stop is visible, matching whether a scan is running.
		menu.findItem(R.id.menu_scan).setVisible(!mScanning);
		menu.findItem(R.id.menu_stop).setVisible(mScanning);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The list is cleared before scanning, so entries from an earlier scan do not stay.
		// Nothing happens while the adapter is null.
		if (id == R.id.menu_scan && mLeDeviceListAdapter != null) {
			mLeDeviceListAdapter.clear();
			scanLeDevice(true);
		} else if (id == R.id.menu_stop) {
			scanLeDevice(false);
		} else if (id == android.R.id.home) {
			// the way back: the base swallows the back key
			goToMainTabView();
		}
		// Returns true for every item, so unknown ids are also treated as handled.
		return true;
	}

	@Override
	protected void goToHeartRateView() {
		// The heart-rate flag is set before the base navigates, and this screen is finished
		// afterwards so it does not stay behind the heart-rate view.
		AppConfig.getInstance().setHeartRateStarted(true);
		super.goToHeartRateView();
		finish();
	}
}
