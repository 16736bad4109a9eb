/*
 * Null-safe string checks and byte-to-hex formatting.
 */
package com.belmetor.getTogether.utility;

public class StringHelper {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Hex digits of the bytes, with a space between bytes when asked. */
    public static String hexRepresentationWithSpaces(boolean withSpaces, byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // A space goes in only after something is already written, so none leads or
                // trails.
                if (withSpaces && builder.length() > 0) {
                    builder.append(' ');
                }
                // %02X writes a negative byte as its unsigned value, so {0x0A, -1} gives "0A FF"
                // with spaces.
                builder.append(String.format("%02X", b));
            }
        }
        return builder.toString();
    }
}
