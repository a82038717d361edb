/*
 * Subclasses supply the drawer items and may take clicks in handleClick. The protected show
 * methods choose by OtherUtility.isTablet. Tablets get a DialogFragment, either configured in
 * AppConfigurator or newly created. Phones start BaseDialogActivity with a screen name, or
 * AboutActivity for credits.
 */
package it.zendetro.maggioliutility.base;

import android.content.Intent;

import it.zendetro.maggioliutility.base.credits.AboutActivity;
import it.zendetro.maggioliutility.base.credits.BaseAboutFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogActivity;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogFragment;
import it.zendetro.maggioliutility.base.firme.ListaFirmeDialogFragment;
import it.zendetro.maggioliutility.base.firme.account.ListaAccountFirmaDialogFragment;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.ui.menu.CustomMenuItem;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import java.util.List;

/**
 * Gives the drawer items of the app and handles their clicks. The show methods open the library
 * screens: a dialog on tablets, a full screen on phones.
 */
public abstract class MenuDrawerCreator {

    public abstract List<CustomMenuItem> getMenuItems();

    /**
     * Returns true when the click was handled; the activity's own selectedItem runs otherwise.
     */
    public boolean handleClick(int id, BaseDrawerActivity activity, String itemTitle) {
        // The default handles nothing.
        return false;
    }

    protected void showSettings(BaseDrawerActivity activity) {
        if (OtherUtility.isTablet(activity)) {
            // Settings come from AppConfigurator; if none is configured, a tablet shows nothing.
            BaseDialogFragment settings = AppConfigurator.getInstance().getBaseSettingsDialogFragment();
            if (settings != null)
                settings.show(activity.getSupportFragmentManager(), "settings");
        } else {
            // The phone path starts the activity even when no settings fragment is configured.
            startDialogActivity(activity, "IMPOSTAZIONI");
        }
    }

    protected void showListaFirme(BaseDrawerActivity activity) {
        if (OtherUtility.isTablet(activity)) {
            // A new fragment is shown on each call, tagged lista_firme.
            new ListaFirmeDialogFragment().show(activity.getSupportFragmentManager(), "lista_firme");
        } else {
            startDialogActivity(activity, "LISTA_FIRME");
        }
    }

    protected void showAccountFirma(BaseDrawerActivity activity) {
        // Same split as showListaFirme, with its own tag and screen name.
        if (OtherUtility.isTablet(activity)) {
            new ListaAccountFirmaDialogFragment().show(activity.getSupportFragmentManager(), "lista_account_firma");
        } else {
            startDialogActivity(activity, "LISTA_ACCOUNT_FIRMA");
        }
    }

    /**
     * On tablets nothing is shown when no credits fragment is configured.
     */
    protected void showCredits(BaseDrawerActivity activity) {
        if (OtherUtility.isTablet(activity)) {
            BaseAboutFragment baseAboutFragment = AppConfigurator.getInstance().getBaseAboutFragment();
            if (baseAboutFragment != null)
                baseAboutFragment.show(activity.getSupportFragmentManager(), "credits");
        } else {
            // Phones open AboutActivity, which adds the configured about fragment itself.
            activity.startActivity(new Intent(activity, AboutActivity.class));
        }
    }

    /**
     * Phone path shared by settings and both lists.
     */
    private void startDialogActivity(BaseDrawerActivity activity, String fragName) {
        Intent intent = new Intent(activity, BaseDialogActivity.class);
        // The screen name goes under the key from the dialog_load_key string resource.
        intent.putExtra(activity.getString(R.string.dialog_load_key), fragName);
        activity.startActivity(intent);
    }
}
