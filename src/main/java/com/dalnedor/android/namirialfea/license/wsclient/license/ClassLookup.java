package com.dalnedor.android.namirialfea.license.wsclient.license;

/**
 * Look-up of the classes that the SDK's records name by encoded references. The references are
 * not decoded: each known one maps to its class, and any other ends here with an exception.
 */
class ClassLookup {

    static Object find(char seed, int offset, int length) {
        // RowRecord's parcel creator
        if (seed == '\uc477' && offset == 61 && length == 120) {
            return RowRecordCreator.class;
        }
        throw new UnsupportedOperationException("Class look-up not available");
    }
}
