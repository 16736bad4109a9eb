/*
 * Returns a fresh random UUID in its 36-character hyphenated text form.
 */
package com.belmetor.getTogether.utility;

import java.util.UUID;

public class UuidHelper {

    public static String stringWithUUID() {
        return UUID.randomUUID().toString();
    }
}
