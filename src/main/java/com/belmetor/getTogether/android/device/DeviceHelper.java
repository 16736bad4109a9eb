/*
 * Gives a per-install random UUID, created once and kept in the private "device" preferences, and
 * the device's model name.
 */
package com.belmetor.getTogether.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceHelper {
    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    /** A random id made on first use and kept in the app's preferences. */
    public UUID getDeviceUuid() {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, and later calls read the same string back, so the id
            // stays stable until the app's data is cleared.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return UUID.fromString(uuid);
    }

    public static String deviceName() {
        // The model string the device reports about itself.
        return Build.MODEL;
    }
}
