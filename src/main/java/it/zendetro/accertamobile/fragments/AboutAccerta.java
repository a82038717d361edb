/*
 * Supplies the about screen's logo, privacy policy address and background to the shared base
 * fragment, using the landscape background when the device is a tablet.
 */
package it.zendetro.accertamobile.fragments;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.maggioliutility.base.credits.BaseAboutFragment;

public class AboutAccerta extends BaseAboutFragment {

    @Override
    protected int getLogoRes() {
        return R.drawable.splash_loghi_large;
    }

    @Override
    protected String getPrivacyPolicyUrl() {
        return "https://www.iubenda.com/privacy-policy/POLICY_ID";
    }

    @Override
    protected int getBackgroundRes() {
        // Tablets get the landscape background; every other device gets the default one.
        return Application.isTablet() ? R.drawable.sfondo_landscape : R.drawable.sfondo;
    }
}
