/*
 * Shows the Accerta account list as the main list screen and marks its menu entry; it builds no
 * detail view for an account.
 */
package it.zendetro.accertamobile.activities;

import androidx.fragment.app.Fragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseMainTemplateActivity;
import it.zendetro.accertamobile.fragments.ListaAccountAccertaFragment;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;

public class AccountActivity extends BaseMainTemplateActivity<UtenteViewModel> {
    @Override protected void onStart() { super.onStart(); checkItem(R.id.menu_acccount); }
    @Override protected ListaTemplateFragment<UtenteViewModel> getListaFragment() { return new ListaAccountAccertaFragment(); }
    /**
     * Returns null for every account, so selecting one supplies no detail fragment.
     */
    @Override protected Fragment getDetailFragment(UtenteViewModel model) { return null; }
}
