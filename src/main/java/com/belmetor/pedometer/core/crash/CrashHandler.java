/*
 * Logs each uncaught exception through LogUtil, then forwards it to the default handler that init
 * replaced, so the platform's normal crash handling still runs afterwards.
 */
package com.belmetor.pedometer.core.crash;

import android.content.Context;

import com.belmetor.pedometer.core.util.LogUtil;

/**
 * Catches uncaught exceptions: logs and reports them through LogUtil, then hands them to the
 * handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Without this check, a second init would save this handler as its own predecessor, and
		// each crash would then forward to itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			LogUtil.error(ex instanceof Exception ? (Exception) ex : new Exception(ex), "uncaught exception in " + thread.getName());
		} finally {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
