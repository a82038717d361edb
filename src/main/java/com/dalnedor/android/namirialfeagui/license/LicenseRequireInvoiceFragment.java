/*
 * Invoicing page of the licence request. bindInputs looks up the layout's nine inputs, and the
 * base class pairs them with getKeys by position to fill in values read from a licence file.
 */
package com.dalnedor.android.namirialfeagui.license;

import android.view.View;

import com.dalnedor.android.namirialfeagui.R;
import com.google.android.material.textfield.TextInputLayout;

/** Invoicing data, all required when invoicing is asked for. */
public class LicenseRequireInvoiceFragment extends LicenseRequireFragment {

    TextInputLayout tiInvoiceName, tiInvoiceVat, tiInvoiceAddress, tiInvoiceZipCode, tiInvoiceCountry,
            tiInvoiceProvince, tiInvoiceCity, tiInvoiceEmailPec, tiInvoicePhoneNumber;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_license_require_invoice;
    }

    @Override
    protected String[] getKeys() {
        // The order must match the array built in bindInputs. For example, index 7
        // "InvoiceMailPEC" fills tiInvoiceEmailPec and index 8 "InvoiceTels" fills
        // tiInvoicePhoneNumber.
        return new String[]{"InvoiceName", "InvoiceVAT", "InvoiceAddress", "InvoiceZipCode", "InvoiceCountry",
                "InvoiceProvince", "InvoiceCity", "InvoiceMailPEC", "InvoiceTels"};
    }

    @Override
    protected TextInputLayout[] bindInputs(View view) {
        // Runs on every onCreateView and every fill, so these fields always point at the inputs of
        // the current view.
        tiInvoiceName = view.findViewById(R.id.license_invoice_name);
        tiInvoiceVat = view.findViewById(R.id.license_invoice_vat);
        tiInvoiceAddress = view.findViewById(R.id.license_invoice_address);
        tiInvoiceZipCode = view.findViewById(R.id.license_invoice_zipcode);
        tiInvoiceCountry = view.findViewById(R.id.license_invoice_country);
        tiInvoiceProvince = view.findViewById(R.id.license_invoice_province);
        tiInvoiceCity = view.findViewById(R.id.license_invoice_city);
        tiInvoiceEmailPec = view.findViewById(R.id.license_invoice_pec);
        tiInvoicePhoneNumber = view.findViewById(R.id.license_invoice_phone);
        return new TextInputLayout[]{tiInvoiceName, tiInvoiceVat, tiInvoiceAddress, tiInvoiceZipCode, tiInvoiceCountry,
                tiInvoiceProvince, tiInvoiceCity, tiInvoiceEmailPec, tiInvoicePhoneNumber};
    }
}
