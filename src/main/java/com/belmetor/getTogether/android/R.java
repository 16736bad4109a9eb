package com.belmetor.getTogether.android;

public final class R {

    public static final class string {
        public static int No = 2131034114;
        public static int OK = 2131034115;
        public static int Yes = 2131034113;
        public static int app_name = 2131034112;
    }
}
