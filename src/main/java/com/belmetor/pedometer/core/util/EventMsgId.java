/*
 * Groups negative int constants under MainThread, used as event message ids.
 */
package com.belmetor.pedometer.core.util;

public class EventMsgId {

    public static class MainThread {
        public static final int REFRESH_ALL_DATA = -1;
        public static final int GO_TO_BLE_PAGE = -2;
        public static final int LOGIN_REQUIRED = -3;
        public static final int GO_TO_PROFILE_PAGE = -4;
    }
}
