/*
 * Static helpers that write, remove or read single keys in a named SharedPreferences file opened
 * in MODE_PRIVATE. Each write call opens its own editor, applies one change and calls commit(), so
 * nothing is batched across calls.
 */
package com.belmetor.pedometer.core.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmetor.pedometer.core.ui.MainApplicationBase;

/**
 * Every call looks up the named preferences file through MainApplicationBase's context.
 */
public class SharePreferenceHelper {

    public static void removeKey(String preferenceName,String preferenceKey){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is discarded here, so callers cannot tell a failed write from a successful
        // one.
        settings.edit().remove(preferenceKey).commit();
    }

    /**
     * The overload is picked by the value's static type, and the stored type must match the later
     * read: a key written with the int overload must be read with getInt, since getString on it
     * throws ClassCastException.
     */
    public static void editKey(String preferenceName,String preferenceKey,String value){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        settings.edit().putString(preferenceKey, value).commit();
    }

    public static void editKey(String preferenceName,String preferenceKey,boolean value){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        settings.edit().putBoolean(preferenceKey,value).commit();
    }

    public static void editKey(String preferenceName,String preferenceKey,float value){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        settings.edit().putFloat(preferenceKey,value).commit();
    }

    public static void editKey(String preferenceName,String preferenceKey,int value){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        settings.edit().putInt(preferenceKey,value).commit();
    }

    public static void editKey(String preferenceName,String preferenceKey,long value){
        SharedPreferences settings = MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        settings.edit().putLong(preferenceKey,value).commit();
    }

    /**
     * Gives callers the same file the edit methods write, for reading values back.
     */
    public static SharedPreferences getSharePreference(String preferenceName){
        return MainApplicationBase.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }
}
