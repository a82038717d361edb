/*
 * Lists the people who can sign for the current electoral card and shows a signature detail for
 * the chosen one, recording that person in the shared CurrentTessera. When an activity started
 * from here returns RESULT_OK, signComplete sends the delivery confirmation to the web service. On
 * success it clears the shared card and returns to CodiceTesseraActivity with the sign_complete
 * extra, which makes that screen show its success message; on failure it shows the service's
 * message.
 */
package it.zendetro.accertamobile.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseMainTemplateActivity;
import it.zendetro.accertamobile.fragments.Tessere.FirmaConsegnaFragment;
import it.zendetro.accertamobile.fragments.Tessere.ListaFirmatariFragment;
import it.zendetro.accertamobile.interfaces.CustomCallback;
import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.accertamobile.ws.Operazioni.tessere.ConfermaTesseraConsegnataOperation;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

public class FirmatariTesseraActivity extends BaseMainTemplateActivity<SoggettoFirmatario> {

    private SoggettoFirmatario model;
    private FirmaConsegnaFragment detailFragment;
    private CustomCallback callback;
    private CurrentTessera currentTessera;
    private Operations operations;
    private boolean firmaCompletata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operations = new Operations(this);
        currentTessera = CurrentTessera.getInstance();
    }

    @Override
    protected ListaFirmatariFragment getListaFragment() {
        return new ListaFirmatariFragment();
    }

    @Override
    protected Fragment getDetailFragment(SoggettoFirmatario model) {
        // The last selected signer is kept so refreshDetail can show it again.
        this.model = model;
        this.detailFragment = new FirmaConsegnaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("firmatario", model);
        this.callback = new CustomCallback() {
            @Override
            public void run(boolean completed) {
                if(completed) {
                    removeDetail();
                }
            }
        };
        // The signer is stored on the shared card as soon as its detail is built, before any
        // signature is taken.
        currentTessera.setPersona(model);
        this.detailFragment.setArguments(bundle);
        return this.detailFragment;
    }

    @Override
    protected int getColorActionBarDetail() {
        // Fixed colour for the action bar while a signer's detail is shown.
        return Color.parseColor("#0081A1");
    }

    public void refreshDetail() {
        // Before any signer has been chosen, model is still null.
        super.showDetail(model);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the signer list discards the shared card state, including the signer set in
        // getDetailFragment.
        currentTessera.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed signature starts the delivery confirmation; a refused or cancelled one
        // confirms nothing.
        if (resultCode == RESULT_OK) {
            signComplete(requestCode);
        }
    }

    public void signComplete(int requestCode) {
        ConfermaTesseraConsegnataOperation operazione = new ConfermaTesseraConsegnataOperation();
        WebServiceTask task = new WebServiceTask(operazione, this);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                if (result.isCompletedWithoutError()) {
                    // The card is reset before the code screen starts, so its onStart finds no
                    // number and empties the field.
                    currentTessera.reset();
                    Intent i = new Intent(FirmatariTesseraActivity.this, CodiceTesseraActivity.class);
                    // With a standard launch mode, CLEAR_TOP finishes the existing code screen and
                    // creates it again, so its onCreate reads the sign_complete extra.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(getString(R.string.sign_complete), true);
                    startActivity(i);
                    finish();
                } else {
                    // After a failure the card and signer stay set and this screen stays open.
                    AccertaDialog.show(FirmatariTesseraActivity.this, result.getMessageForUser(), null, null);
                }
            }
        });
        task.execute();
    }

}
