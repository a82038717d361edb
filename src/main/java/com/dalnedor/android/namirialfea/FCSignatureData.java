/*
 * Plain record of one signature, filled in by FCSignaturesData; fields left unset stay null or
 * false.
 */
package com.dalnedor.android.namirialfea;

import java.util.Calendar;
import java.util.Date;

/** A signature found in a document, with its certificate and verification result. */
public class FCSignatureData {
    public boolean valid;
    public boolean coverWholeDocument;
    public String name;
    public String hashAlgorithm;
    public Calendar date;
    public Date certNotBefore;
    public Date certNotAfter;
    public String certAlgorithm;
    public String certRootState;
    public String certRootOrganization;
    public String certRootOrganizationUnity;
    public String certRootAuthority;
    public String certUserState;
    public String certUserOrganization;
    public String certUserName;
    /**
     * Filled with the certificate serial number in lower-case hex.
     */
    public String certUserSerialNumber;
    public String location;
    public String reason;
    public String contactInfo;
    /**
     * 0 when the signature field has no widget position; otherwise the page of its first widget.
     */
    public int page;
}
