package com.dalnedor.android.namirialfea.license.wsclient.license;

/**
 * Look-up of classes named by the SDK's encoded constants. Not available in this build: the
 * encoded names stay encoded, so any call ends here with an exception (RowRecord cannot load).
 */
class ClassLookup {

    static Object find(char seed, int offset, int length) {
        throw new UnsupportedOperationException("Class look-up not available");
    }
}
