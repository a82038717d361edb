/*
 * Builds the licensee page of the licence request form. bindInputs looks up thirteen inputs but
 * returns twelve, in the same order as the twelve keys of getKeys, because the parent's fill
 * writes the value of keys[i] into inputs[i]. The surname input is looked up but gets no key, so
 * fill never writes to it.
 */
package com.dalnedor.android.namirialfeagui.license;

import android.view.View;

import com.dalnedor.android.namirialfeagui.R;
import com.google.android.material.textfield.TextInputLayout;

/** The licensee's data. A full name read from a licence file goes into the name input. */
public class LicenseRequireUserFragment extends LicenseRequireFragment {

    /**
     * Reassigned on every bindInputs call. The parent calls it in onCreateView and again in each
     * fill, so these fields point at the inputs of the current view.
     */
    TextInputLayout tiUserName, tiUserSurname, tiUserResidenceAddress, tiUserResidenceCity, tiUserResidenceProvince,
            tiUserResidenceCountry, tiUserResidenceZipCode, tiUserSocialNumber, tiUserPhoneNumber, tiUserCompany,
            tiUserCompanyVat, tiUserEmail, tiUserPec;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_license_require_user;
    }

    @Override
    protected String[] getKeys() {
        // The index order here must match the array returned by bindInputs. For example "UserTels"
        // is at index 7 and fills tiUserPhoneNumber, also at index 7. A key added without its
        // input would make fill read past the end of the inputs array.
        return new String[]{"UserName", "UserResidenceAddress", "UserResidenceCity", "UserResidenceProvince",
                "UserResidenceCountry", "UserResidenceZipCode", "UserSocialNumber", "UserTels", "UserCompanyName",
                "UserCompanyVAT", "UserMailAddress", "UserMailPECAddress"};
    }

    @Override
    protected TextInputLayout[] bindInputs(View view) {
        tiUserName = view.findViewById(R.id.license_user_name);
        tiUserSurname = view.findViewById(R.id.license_user_surname);
        tiUserResidenceAddress = view.findViewById(R.id.license_user_address);
        tiUserResidenceCity = view.findViewById(R.id.license_user_city);
        tiUserResidenceProvince = view.findViewById(R.id.license_user_province);
        tiUserResidenceCountry = view.findViewById(R.id.license_user_country);
        tiUserResidenceZipCode = view.findViewById(R.id.license_user_zipcode);
        tiUserSocialNumber = view.findViewById(R.id.license_user_socialnumber);
        tiUserPhoneNumber = view.findViewById(R.id.license_user_phone);
        tiUserCompany = view.findViewById(R.id.license_user_company);
        tiUserCompanyVat = view.findViewById(R.id.license_user_company_vat);
        tiUserEmail = view.findViewById(R.id.license_user_email);
        tiUserPec = view.findViewById(R.id.license_user_pec);
        // tiUserSurname is left out because no key maps to it; putting it back would shift every
        // later input by one position against getKeys.
        return new TextInputLayout[]{tiUserName, tiUserResidenceAddress, tiUserResidenceCity, tiUserResidenceProvince,
                tiUserResidenceCountry, tiUserResidenceZipCode, tiUserSocialNumber, tiUserPhoneNumber, tiUserCompany,
                tiUserCompanyVat, tiUserEmail, tiUserPec};
    }
}
