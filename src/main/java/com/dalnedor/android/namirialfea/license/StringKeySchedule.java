package com.dalnedor.android.namirialfea.license;

/**
 * Key schedule of the SDK's encoded string constants. Not available in this build: the encoded
 * constants stay encoded, so any call ends here with an exception.
 */
public class StringKeySchedule {

    public static void advance(char[] key, char[] counter, int index) {
        throw new UnsupportedOperationException("Key schedule not available");
    }
}
