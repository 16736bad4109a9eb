package com.belmetor.getTogether;

public final class R {

    public static final class string {
        public static int app_name = 2131034112;
    }
}
