package com.dalnedor.android.utils;

public class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * True only when every string is neither null nor empty.
     */
    public static boolean isNotNullOrEmptyAND(String... strings) {
        if (strings == null) {
            return false;
        }
        for (String s : strings) {
            if (isNullOrEmpty(s)) {
                return false;
            }
        }
        return true;
    }
}
