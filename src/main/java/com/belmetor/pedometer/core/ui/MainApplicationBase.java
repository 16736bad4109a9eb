/*
 * Holds process-wide static state: the application context, the class passed to init, and a
 * BLE-busy flag that DeviceScanActivityBase raises and clears. init must run first, because
 * getString reads mContext and FileHelper gets its context there.
 */
package com.belmetor.pedometer.core.ui;

import android.content.Context;

import com.belmetor.getTogether.utility.exception.FileHelper;

public class MainApplicationBase {
	private static Context mContext = null;
	private static Class<?> mCallContextCls = null;
	private static boolean mBleWorking = false;
	
	public static void init(Context context, Class<?> callCls) {
		mContext = context;
		mCallContextCls = callCls;
		// 初始Context用于读取文件
		FileHelper.InitContext(mContext);
	}

	/**
	 * 获取上下文环境
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}
	
	public static Class<?> getContextCls(){
		return mCallContextCls;
	}

	/**
	 * 通过Resource 获取文本
	 * 
	 * @param resouceId
	 * @return
	 */
	public static String getString(int resouceId) {

		return mContext.getString(resouceId);

	}
	
	public static boolean isBleWorking()
	{
		return mBleWorking;
	}
	
	public static void setBleWorking(boolean bleWorking)
	{
		mBleWorking = bleWorking;
	}
}
