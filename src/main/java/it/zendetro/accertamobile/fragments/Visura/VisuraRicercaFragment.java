/*
 * Search dialog for lookups. A search with a fiscal code, or with surname and name plus an
 * optional birth date, sends a subject search. If it returns results, they are stored in
 * ListaVisure and SplitActivityVisura is started with the recent flag false. The recent-lookups
 * button loads them from the database, stores them in the same holder and starts the same activity
 * with the flag true. onCreateView binds the views, and onStart sizes the window and attaches the
 * button listeners.
 */
package it.zendetro.accertamobile.fragments.Visura;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Visura.SplitActivityVisura;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.RicercaSoggettiVisura;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.KeyboardManager;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.enums.TipoRicercaSoggettoVisura;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneRicercaSoggetti;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;

public class VisuraRicercaFragment extends BaseDialogFragment
{
    /**
     * Bound in onCreateView, read by search and cleared by resetFilter.
     */
    private TextInputEditText tieCognomeVisura, tieNomeVisura, detDataNascitaVisura;
    private EditText edtCodiceFiscVisura;
    private Button btnCerca, btnReset;
    private Button btnVisureRecenti;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_ricerca_visura, container, false);
        tieCognomeVisura = (TextInputEditText) view.findViewById(R.id.tie_cognome);
        tieNomeVisura = (TextInputEditText) view.findViewById(R.id.tie_nome);
        detDataNascitaVisura = (TextInputEditText) view.findViewById(R.id.tie_Data);
        edtCodiceFiscVisura = (EditText) view.findViewById(R.id.edt_codfisc);
        btnCerca = (Button) view.findViewById(R.id.btn_cerca);
        btnReset = (Button) view.findViewById(R.id.btn_pulisci_fil);

        btnVisureRecenti = (Button)view.findViewById(R.id.btn_visure_recenti);

        View close = view.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        // Hides the keyboard before and after the surname field takes focus and then clears it, so
        // the keyboard does not pop up when the dialog opens.
        KeyboardManager.hideKeyboard(getActivity());
        if(tieCognomeVisura.requestFocus())
        {
            tieCognomeVisura.clearFocus();
            KeyboardManager.hideKeyboard(getActivity());
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is added, which is why this happens
        // while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        /* Controllo delle dimensioni e della posizione del dialog */
        Dialog dialog = getDialog();
        if(dialog != null)
        {
            // Both dimensions default to filling the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            /* CONTROLLO: se si sta utilizzando un tablet allora la larghezza della view
             * verrà ridimensionata fissandola a 1000 pixel */
            if(Application.isTablet())
            {
                // On tablets the width is fixed at 1000 pixels while the height still fills the
                // screen; the setLayout below applies the final width.
                width = 1000;
                dialog.getWindow().setLayout(1000,height);
            }
            dialog.getWindow().setLayout(width, height);
            // Touches outside do not close the dialog; only the close button does.
            dialog.setCanceledOnTouchOutside(false);
        }


        // This code assumes getDialog is non-null, unlike the guarded block above.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams parameters = window.getAttributes();
        // Zero removes the dimming behind the dialog.
        parameters.dimAmount = 0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(parameters);

        // The listeners are set again on every onStart; setOnClickListener replaces the old one,
        // so clicks are not handled twice.
        btnCerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });

        btnVisureRecenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVisureRecenti();
            }
        });

    }

    public void openVisureRecenti()
    {
        // The cast assumes the database returns an ArrayList.
        ArrayList<VisuraRecente> visureRecenti = (ArrayList<VisuraRecente>) DBOperation.getInstance().fetchVisureRecenti(false);
        Intent intent = new Intent(getActivity(), SplitActivityVisura.class);
        // Stored before the activity starts so that the results fragment finds the list in
        // onCreateView.
        ListaVisure.getInstance().setVisureRecenti(visureRecenti);
        intent.putExtra(getResources().getString(R.string.bool_variables), true);
        startActivity(intent);
    }

    public void search()
    {
        String nome = tieNomeVisura.getText().toString(), cognome = tieCognomeVisura.getText().toString(),
                dataNascita = detDataNascitaVisura.getText().toString(), codFiscale = edtCodiceFiscVisura.getText().toString();

        OperazioneRicercaSoggetti operazioneRicercaSoggetti = null;
        // A non-empty fiscal code takes priority and the name fields are ignored. Without one,
        // surname and name are both required. For example, "Rossi" with an empty name shows the
        // error and sends nothing. The birth date is optional and is sent only with the name pair.
        if(!codFiscale.equals(""))
        {
            operazioneRicercaSoggetti = new OperazioneRicercaSoggetti(codFiscale, TipoRicercaSoggettoVisura.CODICE_FISCALE);
        }
        else if(cognome.equals("") || nome.equals(""))
            {
                AccertaDialog.show(getActivity(), "Cognome, nome vanno inseriti insieme!", null, null);
            }
        else
            {
                operazioneRicercaSoggetti = new OperazioneRicercaSoggetti(cognome, nome, dataNascita);
                 }

         // Null only when validation failed; in that case no request is sent.
         if(operazioneRicercaSoggetti != null)
         {
            WebServiceTask webServiceTask = new WebServiceTask(operazioneRicercaSoggetti, getActivity());
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener<ArrayList<RicercaSoggettiVisura>>() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult<ArrayList<RicercaSoggettiVisura>> result) {
                    // The search screen may have been closed while the reply was on its way.
                    if (!isAdded()) return;
                    if(result.isCompletedWithoutError())
                    {
                        // The data is assumed non-null on success; an empty list shows a dialog
                        // instead of opening the results.
                        if(result.getData().size() > 0) {
                            ArrayList<RicercaSoggettiVisura> visure = result.getData();
                            // The list is stored before the intent is created, so the results
                            // screen can read it when it opens.
                            ListaVisure.getInstance().setVisure(visure);

                            Intent intent = new Intent(getActivity(), SplitActivityVisura.class);
                            intent.putExtra(getResources().getString(R.string.bool_variables), false);
                            startActivity(intent);
                        }
                        else
                            {
                                AccertaDialog.show(getActivity(), "0 risultati", null, null);
                            }

                    }
                    else
                        {
                            String msg = result.getMessageForUser();
                            // Fallback text when the service gives no message for the user.
                            if(msg == null)
                                msg = "Errore non catturato";

                            AccertaDialog.show(getActivity(), msg, null, null);
                        }
                }
            });
            webServiceTask.execute();
         }

    }

    /**
     * Clears all four input fields; stored results are not touched.
     */
    public void resetFilter()
    {
        tieCognomeVisura.setText("");
        tieNomeVisura.setText("");
        detDataNascitaVisura.setText("");
        edtCodiceFiscVisura.setText("");
    }



}
