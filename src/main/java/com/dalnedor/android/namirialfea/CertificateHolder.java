package com.dalnedor.android.namirialfea;

/**
 * A certificate as given by the licence (X.509, or PKCS#12 for the signing one) with the password
 * that opens it.
 */
public class CertificateHolder {

    public final byte[] certificate;
    public final String password;

    public CertificateHolder(byte[] certificate, String password) {
        this.certificate = certificate;
        this.password = password;
    }

    public boolean isEmpty() {
        return certificate == null || certificate.length == 0;
    }
}
