/*
 * Lets the user enter an electoral card number, either by typing it or through the barcode
 * scanner, and then either deliver the card or deposit it. The number is shared through the
 * CurrentTessera singleton, which onStart reads back into the field. consegnaOrDeposita parses the
 * typed code into that singleton before starting the operation. A callback registered with
 * Refresher clears both the field and the singleton when a refresh is triggered.
 */
package it.zendetro.accertamobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Root.BaseActivity;
import it.zendetro.accertamobile.interfaces.RefreshCallback;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.Refresher;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;

public class CodiceTesseraActivity extends BaseActivity {

    private EditText editTextCodice;
    Button buttonDeposita;
    Button buttonConsegna;
    CurrentTessera currentTessera;
    Operations operations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkItem(R.id.menu_consegna_tessere);

        // FirmatariTesseraActivity sets this extra after a confirmed delivery, so the success
        // message appears when this screen is recreated.
        if(getIntent().getBooleanExtra(getString(R.string.sign_complete), false)) {
            AccertaDialog.show(this, "Tessera consegnata con successo", null, null);
        }


        editTextCodice = (EditText) findViewById(R.id.tessere_edittext_codice);
        ImageButton imageViewCamera = (ImageButton) findViewById(R.id.tessere_imageview_camera);
        imageViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started without waiting for a result, and onStart runs again on
                // return and reads whatever number the singleton then holds.
                startActivity(new Intent( CodiceTesseraActivity.this, BarCodeScannerActivity.class ));
            }
        });
        buttonDeposita = (Button) findViewById(R.id.tessere_button_deposita);
        buttonConsegna = (Button) findViewById(R.id.tessere_button_consegna);
        currentTessera = CurrentTessera.getInstance();
        operations = new Operations(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a positive number counts as a card; zero or a negative value empties the field and
        // resets the shared card. The buttons are made visible here and are never hidden again in
        // this class.
        if(CurrentTessera.getInstance().getCurrentTesseraNumber() > 0) {
            editTextCodice.setText(String.format("%d", CurrentTessera.getInstance().getCurrentTesseraNumber()));
            buttonConsegna.setVisibility(View.VISIBLE);
            buttonDeposita.setVisibility(View.VISIBLE);
        } else {
            editTextCodice.setText("");
            currentTessera.reset();
        }
    }

    /**
     * Handles both buttons and tells them apart by comparing the clicked view with each button
     * found in the layout.
     */
    public void consegnaOrDeposita(View view) {
        // The callback is registered before the code is checked, so it replaces any earlier one
        // even when the input is then rejected.
        setRefresher();
        // Spaces count as input, so " 12" passes this check and then fails to parse; "007" parses
        // to 7.
        if(!editTextCodice.getText().toString().equals("")) {
            // The typed code is the card every card message sends
            try {
                currentTessera.setCurrentTesseraNumber(Integer.parseInt(editTextCodice.getText().toString()));
            } catch (NumberFormatException e) {
                AccertaDialog.show(CodiceTesseraActivity.this, "Codice tessera non valido", null, null);
                return;
            }
            // A delivery loads the signers straight away, while a deposit first asks for
            // confirmation and runs only on "SI".
            if (view.equals(findViewById(R.id.tessere_button_consegna))) {
                operations.fetchFirmatariTesseraElettorale();
            } else if (view.equals(findViewById(R.id.tessere_button_deposita))) {
                new MaterialDialog.Builder(this)
                        .positiveText("SI")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                operations.depositaTesseraElettorale();
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).title("Confermare il deposito in cassetta postale?").build().show();

            }
        } else {
            AccertaDialog.show(CodiceTesseraActivity.this, getString(R.string.codice_tessera_mancante), null, null);
        }
    }

    public void setRefresher() {
        // After a refresh the field is empty and the shared card holds no number, so the next
        // operation must start from a new code.
        Refresher.getInstance().setCallback(new RefreshCallback(){
            @Override
            public void refresh() {
                editTextCodice.setText("");
                currentTessera.reset();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home screen instead of
        // stacking a second one.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_codice_tessera_elettorale;
    }
}
