/*
 * Drawer activity that shows a single BaseDialogFragment, chosen by a name carried in the
 * launching intent under the dialog_load_key extra. The name is mapped to a code, then to a
 * fragment instance, its menu check state and the inherited notification flag. The fragment is
 * committed into main_dialog_activity. The activity then routes its action-mode, toolbar-menu and
 * back events to that fragment. While a task is flagged as running, back presses are ignored.
 */
package it.zendetro.maggioliutility.base.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.firme.ListaFirmeDialogFragment;
import it.zendetro.maggioliutility.base.firme.account.ListaAccountFirmaDialogFragment;
import it.zendetro.maggioliutility.base.firme.account.NuovoAccountFirmaDialogFragment;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

public class BaseDialogActivity extends BaseDrawerActivity {

    /**
     * Fragment names accepted in the launching intent; any other name creates no fragment.
     */
    private static final String LISTA_FIRME = "LISTA_FIRME";
    private static final String IMPOSTAZIONI = "IMPOSTAZIONI";
    private static final String LISTA_ACCOUNT_FIRMA = "LISTA_ACCOUNT_FIRMA";
    private static final String MODIFICA_ACCOUNT_FIRMA = "MODIFICA_ACCOUNT_FIRMA";

    /**
     * Internal codes for the names above; -1 stands for an unknown name.
     */
    private static final int LISTA_FIRME_CODE = 0;
    private static final int SETTINGS_CODE = 1;
    private static final int LOAD_LISTA_ACCOUNT_FIRMA_CODE = 2;
    private static final int NUOVO_ACCOUNT_FIRMA_CODE = 3;

    /**
     * The single fragment shown, used by the action-mode and menu handlers below.
     */
    protected BaseDialogFragment fragment;
    protected boolean isFirmeActivity;
    /**
     * Set through setInTask; while true, back presses do nothing.
     */
    private boolean isInTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both onCreate overloads run the same setup, so the fragment is created whichever one the
        // platform calls.
        afterOnCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        afterOnCreate();
    }

    /**
     * Switching on a String requires fragName to be non-null. An unmatched name leaves fragType at
     * -1, so neither switch assigns fragment and it keeps its previous value.
     */
    protected void createFragment(String fragName, Intent intent){
        int fragType = -1;
        switch(fragName){
            case LISTA_FIRME:
                fragType = LISTA_FIRME_CODE;
                break;
            case IMPOSTAZIONI:
                fragType = SETTINGS_CODE;
                break;
            case LISTA_ACCOUNT_FIRMA:
                fragType = LOAD_LISTA_ACCOUNT_FIRMA_CODE;
                break;
            case MODIFICA_ACCOUNT_FIRMA:
                fragType = NUOVO_ACCOUNT_FIRMA_CODE;
                break;
        }
        switch(fragType){
            case LISTA_FIRME_CODE:
                fragment = new ListaFirmeDialogFragment();
                // The signatures list turns off the inherited notificationEnabled flag and checks
                // the signature menu item.
                notificationEnabled = false;
                checkItem(R.id.menu_firma);
                break;
            case SETTINGS_CODE:
                // The settings fragment comes from the app configuration instead of a fixed class.
                fragment = AppConfigurator.getInstance().getBaseSettingsDialogFragment();
                checkItem(R.id.menu_impostazioni);
                break;
            case LOAD_LISTA_ACCOUNT_FIRMA_CODE:
                fragment = new ListaAccountFirmaDialogFragment();
                notificationEnabled = false;
                break;
            case NUOVO_ACCOUNT_FIRMA_CODE:
                fragment = new NuovoAccountFirmaDialogFragment();
                Bundle args = new Bundle();
                // The user id is read from the activity's own intent and stored as -1 when the
                // extra is missing; name and description are copied only when present.
                args.putInt(getString(R.string.pkid_utente_firma_key), getIntent().getIntExtra(getString(R.string.pkid_utente_firma_key), -1));
                String nomeUtenteFirma = intent.getStringExtra(getString(R.string.nome_utente_firma_key));
                if (nomeUtenteFirma != null) {
                    args.putString(getString(R.string.nome_utente_firma_key), nomeUtenteFirma);
                }
                String descrizioneUtenteFirma = intent.getStringExtra(getString(R.string.descrizione_utente_firma_key));
                if (descrizioneUtenteFirma != null) {
                    args.putString(getString(R.string.descrizione_utente_firma_key), descrizioneUtenteFirma);
                }
                fragment.setArguments(args);
                break;
        }
    }

    private void afterOnCreate()
    {
        Intent intent = getIntent();
        String fragName = intent.getStringExtra(getString(R.string.dialog_load_key));
        // Reset before creation so that a failed lookup leaves it null and nothing is committed.
        fragment = null;

        createFragment(fragName, intent);

        if(fragment!=null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_dialog_activity,
                            fragment)
                    .commit();
        }

        // Action-mode events from the drawer activity go to the fragment's own listener; the
        // fragment may leave it null, and then the event is dropped.
        actionModeListener = new BaseDrawerActivity.ActionModeListener() {
            @Override
            public void onDeleteClick() {
                BaseDialogFragment.ActionModeListener baseDialogActionModeListener = fragment.getActionModeListener();
                if (baseDialogActionModeListener != null) {
                    baseDialogActionModeListener.onButtonClick();
                }
            }

            @Override
            public void onDestroyActionMode() {
                BaseDialogFragment.ActionModeListener baseDialogActionModeListener = fragment.getActionModeListener();
                if (baseDialogActionModeListener != null) {
                    baseDialogActionModeListener.endSelection();
                }
            }
        };
    }

    @Override
    protected int getMainLayout() {
        return R.layout.base_dialog_activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home goes through onBackPressed, so it is also ignored while a task runs.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        // Both menu entries just click the fragment's extra button, whose handler the fragment
        // defines.
        if(id==R.id.menu_firma){
            fragment.additionFeatureButton.performClick();
            return true;
        }

        if(id==R.id.menu_elimina){
            fragment.additionFeatureButton.performClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActionModeMenuResources() {
        return R.menu.action_mode_firme_menu;
    }

    @Override
    protected boolean handleActionModeClick(int itemId) {
        // The signature action in action mode calls the fragment's listener and is reported
        // handled even when there is no listener.
        if(itemId==R.id.menu_firma){
            BaseDialogFragment.ActionModeListener baseDialogActionModeListener = fragment.getActionModeListener();
            if (baseDialogActionModeListener != null) {
                baseDialogActionModeListener.onButtonClick();
            }
            return true;
        }
        return super.handleActionModeClick(itemId);
    }

    @Override
    protected boolean isFirmeActivity() {
        // Delegates to the shown fragment, whose default is false.
        return fragment.isFirmeActivity();
    }

    // Back is ignored while a task is running
    @Override
    public void onBackPressed() {
        // With isInTask set the press is swallowed, so the activity stays open until the task
        // clears the flag.
        if(!isInTask) {
            super.onBackPressed();
        }
    }

    public void setInTask(boolean inTask) {
        isInTask = inTask;
    }
}
