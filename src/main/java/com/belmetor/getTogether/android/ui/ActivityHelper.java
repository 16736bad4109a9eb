package com.belmetor.getTogether.android.ui;

import android.app.Activity;
import android.content.Intent;

public class ActivityHelper {

    /** Starts the activity from the given one, which stays open; nothing happens without one. */
    public static void startActivity(Activity from, Class<?> target) {
        if (from != null) {
            from.startActivity(new Intent(from, target));
        }
    }
}
