/*
 * Drives the settings screen. Button views are looked up in onCreate, and their listeners are
 * attached in onStart, so they are set again each time the activity starts. The actions are: open
 * account management, list signing accounts, show credits, export or import data behind a
 * storage-permission check, and delete data only when nothing is pending upload. Signing accounts
 * and credits open as dialog fragments on tablets and as separate activities on phones.
 */
package it.zendetro.accertamobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.PermissionChecker;

import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.FileChooserCustom;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.DialogConfirmDelete;
import it.zendetro.accertamobile.utils.dialog.DialogEditText;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.credits.AboutActivity;
import it.zendetro.maggioliutility.base.credits.BaseAboutFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogActivity;
import it.zendetro.maggioliutility.base.firme.account.ListaAccountFirmaDialogFragment;
import it.zendetro.maggioliutility.smasini_library.OtherUtility;
import it.zendetro.maggioliutility.utils.AppConfigurator;

public class ImpostazioniActivity extends BaseActivity {
    private Button btnGestione;
    private Button btnAccountFirma;
    private Button btnInformazioni;
    private Button btnImporta;
    private Button btnEsporta;
    private Button btnEliminaDati;
    private Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnGestione = (Button) findViewById(R.id.button_gestione_account);
        btnAccountFirma = (Button) findViewById(R.id.btn_account_firma);
        btnInformazioni = (Button) findViewById(R.id.btn_informazioni);
        btnImporta = (Button) findViewById(R.id.btnImport);
        btnEsporta = (Button) findViewById(R.id.btnexport);
        btnEliminaDati = (Button) findViewById(R.id.btnElimina);
    }

    /**
     * Setting a listener again replaces the previous one, so repeated starts do not stack
     * handlers.
     */
    @Override
    protected void onStart() {
        super.onStart();


        final ImpostazioniActivity activity = this;
        checkItem(R.id.menu_impostazioni);

        btnGestione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AccountActivity.class);
                // CLEAR_TOP finishes any activities above an existing AccountActivity in the task
                // instead of stacking a new copy over them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });

        btnAccountFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountFirma(activity);
            }
        });
        btnInformazioni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCredits(activity);
            }
        });
        btnEsporta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When storage write permission is missing, it only shows a Snackbar and stops; no
                // dialog opens.
                if(!checkPermission(view))
                {
                    return;
                }
                DialogEditText df = new DialogEditText();
                df.show(getSupportFragmentManager(), "dialogEdit");
            }
        });
        btnImporta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkPermission(view))
                {
                    return;
                }
                FileChooserCustom fileChooserCustom = new FileChooserCustom();
                fileChooserCustom.show(getSupportFragmentManager(),"DialogFile");
            }
        });

        btnEliminaDati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isSomethingToUp reports true, the need-sync message replaces the delete
                // confirmation.
                if (!DBOperation.getInstance().isSomethingToUp()) {
                    DialogConfirmDelete dialogConfirm = new DialogConfirmDelete();
                    dialogConfirm.show(getSupportFragmentManager(), "DialogDelete");
                } else {
                    AccertaDialog.show(ImpostazioniActivity.this, getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                }
            }
        });


    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; otherwise it shows a short
     * Snackbar anchored to the tapped view.
     */
    public boolean checkPermission(View view){
        if (PermissionChecker.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(view, "Dai il permesso per accedere alla memoria ", Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * On phones, BaseDialogActivity receives LISTA_ACCOUNT_FIRMA as an extra, under the key taken
     * from the dialog_load_key string resource.
     */
    protected void showAccountFirma(BaseDrawerActivity activity) {
        if (OtherUtility.isTablet(activity)) {
            ListaAccountFirmaDialogFragment dialogFragment = new ListaAccountFirmaDialogFragment();
            dialogFragment.show(activity.getSupportFragmentManager(), "lista_account_firma");
        } else {
            Intent i = new Intent(activity, BaseDialogActivity.class);
            i.putExtra(activity.getString(R.string.dialog_load_key),"LISTA_ACCOUNT_FIRMA");
            activity.startActivity(i);
        }

    }


    /**
     * On tablets the about fragment comes from AppConfigurator, and when that returns null nothing
     * is shown.
     */
    protected void showCredits(BaseDrawerActivity activity) {
        if (OtherUtility.isTablet(activity)) {
            BaseAboutFragment baseAboutFragment = AppConfigurator.getInstance().getBaseAboutFragment();
            if (baseAboutFragment != null)
                baseAboutFragment.show(activity.getSupportFragmentManager(), "credits");
        } else {
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_impostazioni;
    }


}
