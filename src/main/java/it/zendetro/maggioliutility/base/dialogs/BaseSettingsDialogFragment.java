package it.zendetro.maggioliutility.base.dialogs;

import it.zendetro.maggioliwebserver.R;

/**
 * Base of the app's settings screen: the subclass gives the layout and binds it.
 */
public abstract class BaseSettingsDialogFragment extends BaseDialogFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.impostazioni_title);
    }
}
