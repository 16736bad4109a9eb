package com.belmetor.getTogether.android.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when storage may be read and written; otherwise asks for it with the request code. */
    public static boolean isGrantExternalRW(Activity activity, int requestCode) {
        for (String permission : STORAGE) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(STORAGE, requestCode);
                return false;
            }
        }
        return true;
    }
}
