/*
 * Holds the timeout values and service/characteristic UUID strings used for the pedometer's
 * Bluetooth LE links, plus a small UUID-to-name table. Every field starts from a literal
 * initializer. The static block then runs once, when the class is first used. It fills the name
 * table and replaces most fields with values read from "config.properties" through a
 * PropertiesHelper built on MainApplicationBase.getContextCls(). Because the fields are public,
 * static and non-final, code reading them sees whatever the static block produced, and anything
 * may reassign them later.
 */
package com.belmetor.pedometer.core.ble;

import com.belmetor.getTogether.utility.PropertiesHelper;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

import java.util.HashMap;

public class BleDefinition {
	/**
	 * Keys are lowercase UUID strings and values are readable names; only the static block writes
	 * it, and lookup reads it.
	 */
	private static HashMap<String, String> attributes = new HashMap<String, String>();
	public static float BLE_OPERATE_TIMEOUT = 20.0f;
	public static float BLE_DISCOVER_TIMEOUT = 20.0f;
	public static float BLE_CONNECTION_TIMEOUT = 20.0f;
	public static float BLE_DATA_TRANSFER_TIMEOUT = 20.0f;
	/**
	 * This timeout and the two below it are never read from the properties file, so they keep
	 * their literal values unless other code assigns them.
	 */
	public static float BLE_HEART_BEAT_TIMEOUT = 5.0f;
	public static float BLE_AUTO_REFRESH_TIMEOUT = 5.0f;
	public static float BLE_RETRY_CONNECTION_TIMEOUT = 60.0f;
	
	/**
	 * These literals are the starting values; the static block passes each one back as the second
	 * argument of getStringProperty when it rereads the field from configuration.
	 */
	public static String SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID = "6e400004-b5a3-f393-e0a9-e50e24dcca9e";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID =  "6e400005-b5a3-f393-e0a9-e50e24dcca9e";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID = "6e400006-b5a3-f393-e0a9-e50e24dcca9e";
	
	public static String SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_SENSOR_LOCATION_UUID = "00002a38-0000-1000-8000-00805f9b34fb";

	public static String SERIAL_PERIPHERAL_GENERIC_ACCESS_SERVICE_UUID = "00001800-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_DEVICENAME = "00002a00-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_APPERANCE = "00002a01-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_SLAVE_CONNECTION_PARAMETER = "00002a04-0000-1000-8000-00805f9b34fb";
	
	public static String SERIAL_PERIPHERAL_DEVICE_INFO_SERVICE_UUID = "5830180a-a6cf-46bc-812f-dfc71d70109b";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_SN_STRING_UUID = "58302a25-a6cf-46bc-812f-dfc71d70109b";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_MANUFACTURER_NAME_STRING_UUID = "58302a29-a6cf-46bc-812f-dfc71d70109b";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_SYSTEM_ID_STRING_UUID = "58302a23-a6cf-46bc-812f-dfc71d70109b";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID = "58302a26-a6cf-46bc-812f-dfc71d70109b";
	
	public static String SERIAL_PERIPHERAL_BATTERY_INFO_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
	public static String SERIAL_PERIPHERAL_CHARACTERISTIC_BATTERY_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
	
	static {
		// 在这里面添加你所需解析的所有的服务或者特征;
        attributes.put(SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID, "BLE Pedometer Service");
        // These puts run before the property overrides further down, so the table is keyed by the
        // literal UUIDs from the field initializers even if configuration later changes the
        // fields.
        attributes.put(SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID, "Sleep data or pedometer data receive notify");
        attributes.put(SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID, "Pedometer Setting Parameter Send To Device");
        attributes.put(SERIAL_PERIPHERAL_DEVICE_INFO_SERVICE_UUID, "Device Information Service");
        attributes.put(SERIAL_PERIPHERAL_CHARACTERISTIC_MANUFACTURER_NAME_STRING_UUID, "Manufacturer Name String");
        // Static field initializers run in textual order before this block, so the map already
        // exists and every UUID field still holds its literal when the reads below use it.
        final PropertiesHelper prop = new PropertiesHelper("config.properties", MainApplicationBase.getContextCls());
        
        // Only four of the seven timeouts are refreshed here; each call passes the same literal as
        // its initializer, 20.0f.
        BLE_OPERATE_TIMEOUT = prop.getFloatProperty("BLE_OPERATE_TIMEOUT", 20.0f);
        BLE_DISCOVER_TIMEOUT = prop.getFloatProperty("BLE_DISCOVER_TIMEOUT", 20.0f);
        BLE_CONNECTION_TIMEOUT = prop.getFloatProperty("BLE_CONNECTION_TIMEOUT", 20.0f);
        BLE_DATA_TRANSFER_TIMEOUT = prop.getFloatProperty("BLE_DATA_TRANSFER_TIMEOUT", 20.0f);
        
        // Each UUID field is reassigned from the property of the same name, with its current
        // literal value as the second argument.
        SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID", SERIAL_PERIPHERAL_PEDOMETER_SERVICE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID =  prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_SLEEP_PEDO_DATA_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_PEDOMETER_SETTING_UUID);
        
        SERIAL_PERIPHERAL_GENERIC_ACCESS_SERVICE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_GENERIC_ACCESS_SERVICE_UUID", SERIAL_PERIPHERAL_GENERIC_ACCESS_SERVICE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_DEVICENAME = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_DEVICENAME", SERIAL_PERIPHERAL_CHARACTERISTIC_DEVICENAME);
        SERIAL_PERIPHERAL_CHARACTERISTIC_APPERANCE = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_APPERANCE", SERIAL_PERIPHERAL_CHARACTERISTIC_APPERANCE);
        SERIAL_PERIPHERAL_CHARACTERISTIC_SLAVE_CONNECTION_PARAMETER = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_SLAVE_CONNECTION_PARAMETER", SERIAL_PERIPHERAL_CHARACTERISTIC_SLAVE_CONNECTION_PARAMETER);
        
        SERIAL_PERIPHERAL_DEVICE_INFO_SERVICE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_DEVICE_INFO_SERVICE_UUID", SERIAL_PERIPHERAL_DEVICE_INFO_SERVICE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_SN_STRING_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_SN_STRING_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_SN_STRING_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_MANUFACTURER_NAME_STRING_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_MANUFACTURER_NAME_STRING_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_MANUFACTURER_NAME_STRING_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_SYSTEM_ID_STRING_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_SYSTEM_ID_STRING_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_SYSTEM_ID_STRING_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID);

        SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID", SERIAL_PERIPHERAL_HEART_RATE_SERVICE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_MEASURE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_SENSOR_LOCATION_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_SENSOR_LOCATION_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_HEART_SENSOR_LOCATION_UUID);
        
        SERIAL_PERIPHERAL_BATTERY_INFO_SERVICE_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_BATTERY_INFO_SERVICE_UUID", SERIAL_PERIPHERAL_BATTERY_INFO_SERVICE_UUID);
        SERIAL_PERIPHERAL_CHARACTERISTIC_BATTERY_UUID = prop.getStringProperty("SERIAL_PERIPHERAL_CHARACTERISTIC_BATTERY_UUID", SERIAL_PERIPHERAL_CHARACTERISTIC_BATTERY_UUID);
	}
	
	/**
	 * Lowercases the argument before the map lookup, so "6E400004-..." and "6e400004-..." find the
	 * same entry. A null uuid throws NullPointerException from toLowerCase, and a UUID with no
	 * entry returns defaultName unchanged.
	 */
	public static String lookup(final String uuid, final String defaultName) {
		String name = attributes.get(uuid.toLowerCase());
		return name == null ? defaultName : name;
	}
}
