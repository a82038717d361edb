package com.dalnedor.android.namirialfea;

/** The brand certificate and the signing certificate given by the licence. */
public class FCSignatureCertificates {

    private final byte[] brandCertificate;
    private final byte[] signatureCert;

    public FCSignatureCertificates(byte[] brandCertificate, byte[] signatureCert) {
        this.brandCertificate = brandCertificate;
        this.signatureCert = signatureCert;
    }

    public byte[] getBrandCertificate() {
        return brandCertificate;
    }

    public byte[] getSignatureCert() {
        return signatureCert;
    }
}
