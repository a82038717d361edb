/*
 * Hosts the accertamenti list and a detail pane, and remembers which accertamento is open in
 * pk_accertamento_split. onCreate uses that saved value to rebuild the detail by hand after
 * recreation. getDetailFragment records the pk and installs a callback that clears it, and it also
 * removes the pane when the callback reports a deletion. Action-mode items upload the selected
 * accertamenti or annul them, then refresh the list through Refresher. Other screens reach this
 * activity's public methods to open a person's visura detail, reset tabs or switch menu entries.
 */
package it.zendetro.accertamobile.activities.Accertamenti;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseMainTemplateActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.ListaAccertamentiFragment;
import it.zendetro.accertamobile.fragments.Details.DettaglioAccertamentoFragment;
import it.zendetro.accertamobile.fragments.Visura.DettaglioVisuraFragment;
import it.zendetro.accertamobile.interfaces.CustomCallback;
import it.zendetro.accertamobile.interfaces.RefreshCallback;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.Refresher;
import it.zendetro.accertamobile.viewmodels.ListaAccertamentiViewModel;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.smasini_library.ColorUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;

public class AccertamentiSplitActivity extends BaseMainTemplateActivity<ListaAccertamentiViewModel> {

    /**
     * 0 means no accertamento detail is open; onSaveInstanceState stores it, and onCreate restores
     * only non-zero values.
     */
    private int pk_accertamento_split;
    private CustomCallback callback;
    /**
     * One Bundle object is reused as the arguments of every accertamento detail fragment. A
     * restore flag set on it in onCreate stays in it for later details of this activity instance.
     */
    Bundle bundle;
    /**
     * Handed to Refresher after a deletion so the list can reload.
     */
    public RefreshCallback refreshListCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops FragmentActivity from re-creating saved fragments automatically; the
        // detail pane is rebuilt below from the saved pk instead.
        super.onCreate(null);
        bundle = new Bundle();
        if(savedInstanceState != null && savedInstanceState.containsKey("pk_accertamento_split") && savedInstanceState.getInt("pk_accertamento_split") != 0){
            this.pk_accertamento_split = savedInstanceState.getInt("pk_accertamento_split");
            bundle.putBoolean(getString(R.string.is_save_instance_not_null_key), true);
            ListaAccertamentiViewModel item = DBOperation.getInstance().fetchListaAccertamentiViewModel(pk_accertamento_split);
            // When the fetch returns null, the activity starts without a detail pane.
            if(item != null) {
                showDetail(item);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("pk_accertamento_split",this.pk_accertamento_split);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-selects the accertamenti entry in the navigation menu on every start.
        checkItem(R.id.menu_acertamenti);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the verbale flag so that a later instance starts with it false.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getStaticApplicationContext());
        sharedPreferences.edit()
                .putBoolean(getString(R.string.verbale_is_already_called_key),false)
                .apply();
    }

    @Override
    protected ListaTemplateFragment<ListaAccertamentiViewModel> getListaFragment() {
        return new ListaAccertamentiFragment();
    }

    @Override
    protected int getColorActionBarDetail() {
        return Color.parseColor("#0081A1");
    }

    @Override
    protected Fragment getDetailFragment(ListaAccertamentiViewModel item) {
        DettaglioAccertamentoFragment dettaglioFragment = new DettaglioAccertamentoFragment();
        // Each new detail replaces the previous callback. Running it always clears the pk, but
        // removes the pane only on delete; for example, runCallback(false) leaves the detail
        // visible while a recreation would not restore it.
        callback = new CustomCallback() {
            @Override
            public void run(boolean isDelete) {
                if(isDelete) {
                    removeDetail();
                }
                pk_accertamento_split = 0;
            }
        };
        bundle.putInt(getString(R.string.numero_accertamento_key), item.getPkAccertamento());
        dettaglioFragment.setArguments(bundle);
        // Recorded here so that onSaveInstanceState can bring this detail back.
        this.pk_accertamento_split = item.getPkAccertamento();
        return dettaglioFragment;
    }

    /**
     * Does nothing until a detail fragment has been created.
     */
    public void runCallback(boolean isDelete) {
        if(callback != null)
            callback.run(isDelete);
    }

    /**
     * The cast holds because getListaFragment always supplies a ListaAccertamentiFragment; tab 0
     * is the first tab.
     */
    public void resetTabList(){
        ListaAccertamentiFragment rif = (ListaAccertamentiFragment) this.listaFragment;
        rif.changeTab(0);
    }

    /**
     * Builds a visura detail keyed by person id. It leaves pk_accertamento_split unchanged, so a
     * recreation restores the last accertamento detail rather than this one.
     */
    private Fragment createDetail(int idPersona){
        DettaglioVisuraFragment dettaglioVisuraFragment = new DettaglioVisuraFragment();
        Bundle b = new Bundle();
        b.putInt(getString(R.string.id_persona_extra), idPersona);
        dettaglioVisuraFragment.setArguments(b);
        return dettaglioVisuraFragment;
    }

    public void createAndLoadDetail(int idPersona){
        Fragment detail = createDetail(idPersona);

        replaceDetailFragment(detail, true);
    }

    public void removeDetailAllowingStateLoss(){
        // commitAllowingStateLoss lets the removal run even after state has been saved, where a
        // plain commit would throw; the removal may then not be kept on restore.
        Fragment f = getSupportFragmentManager().findFragmentByTag("detail_fragment");
        if(f != null){
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        // Clears the detail title and returns the toolbar's right side to the configured action
        // bar colour.
        toolbar.setRightTitle("");
        toolbar.setRightColor(ColorUtility.getColor(AppConfigurator.getInstance().getColorResActionBar(), this));
    }

    @Override
    protected int getActionModeMenuResources() {
        ListaAccertamentiFragment l = (ListaAccertamentiFragment) this.listaFragment;
        // The action-mode menu depends on whether the list shows the accertamenti still to be
        // carried out.
        if(l.isDaEffettuare()){
            return R.menu.action_mode_accertamenti_da_effettuare_menu;
        }else{
            return R.menu.action_mode_accertamenti_menu;
        }

    }

    @Override
    protected boolean handleActionModeClick(int item_id) {
        final ListaAccertamentiFragment l = (ListaAccertamentiFragment) this.listaFragment;
        if (item_id == R.id.action_menu_carica_accertamenti) {
            new Operations(this).sendAllByAccList(l.getAdapterSelectItems(),l.isDaEffettuare());
            return true;
        } else if (item_id == R.id.action_menu_elimina_accertamenti) {
            // The positive button is labelled "Annulla" and only closes the dialog and ends action
            // mode; the negative "Elimina" button performs the deletion.
            new MaterialDialog.Builder(this)
                    .title("Sei sicuro di voler eliminare questi accertamenti?")
                    .positiveText("Annulla")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            finishActionMode();
                        }
                    })
                    .negativeText("Elimina")
                    .onNegative(
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Annuls each selected id one by one. The list is refreshed
                                    // only after the whole loop, and then the detail pane is
                                    // closed.
                                    for (int id: l.getAdapterSelectItems()) {
                                        DBOperation.getInstance().annullaVerbale(id);
                                    }
                                    Refresher.getInstance().setCallback(refreshListCallback);
                                    Refresher.getInstance().run();
                                    removeDetail();
                                    changeActionMode(true);
                                }
                            })
                    .show();
            return true;
        }else {
            // Any other menu id is handled by the base template.
            return super.handleActionModeClick(item_id);
        }
    }

    @Override
    public long getTimeoutIdle() {
        return Application.idle_timeout;
    }

    /**
     * Closes any open detail before the list switches to the incomplete accertamenti.
     */
    public void loadFragmentIncompleti(){
        goBackDetailFragment();
        removeDetail();
        final ListaAccertamentiFragment l = (ListaAccertamentiFragment) this.listaFragment;
        l.loadAccertamentiIncompleti();
    }

    public void dispatchNavigationItemSelected(int item_id){
        // When the item is not in the current menu, toggleMenu runs first and the item is looked
        // up again. The selection then uses the menu as it stands after the toggle, and passes
        // null if the item is still missing.
        if(navigationView.getMenu().findItem(item_id) == null){
            toggleMenu();
        }
        onNavigationItemSelected(navigationView.getMenu().findItem(item_id));
    }
}
