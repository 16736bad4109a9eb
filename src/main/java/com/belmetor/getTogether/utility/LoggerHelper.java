/*
 * Thin static wrappers that look up a java.util.logging logger by name on each call and write one
 * message to it.
 */
package com.belmetor.getTogether.utility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named loggers (rootLogger, info, error) on java.util.logging.
 */
public class LoggerHelper {

    public static void WriteInfo(String loggerName, String message) {
        Logger.getLogger(loggerName).info(message);
    }

    public static void WriteError(Object loggerName, String message) {
        // String.valueOf turns a null name into the logger named "null".
        Logger.getLogger(String.valueOf(loggerName)).log(Level.SEVERE, message);
    }
}
