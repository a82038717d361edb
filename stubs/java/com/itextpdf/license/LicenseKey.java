package com.itextpdf.license;

import java.io.InputStream;

/**
 * Stand-in for iText's licence-key check (not served with itextg): it accepts no key, so iText
 * always stays in trial mode.
 */
public class LicenseKey {

    public static void loadLicenseFile(InputStream licenseFile) {
        // no key is accepted
    }

    public static boolean isTrial() {
        return true;
    }
}
