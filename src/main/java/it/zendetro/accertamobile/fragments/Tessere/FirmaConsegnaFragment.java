/*
 * Shows a person's visura and lets the user start a graphometric signature of a receipt for a
 * card. On creation it reads the signer from the fragment arguments and fetches the visura for
 * that person's id. It then records the visura as recent, displays it and runs an age check that
 * sets firmatarioMaggiorenne. Separately, once storage permissions are granted on a first start,
 * it requests the document to sign, downloads its content and stores the resulting path in the
 * CurrentTessera singleton. The sign button opens the signing activity on that path, gated by the
 * age check.
 */
package it.zendetro.accertamobile.fragments.Tessere;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalnedor.android.namirialfeagui.pdf.PDFUtils;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.FirmaGrafometrica.FirmaGrafometricaActivity;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Visura.DettaglioVisuraFragment;
import it.zendetro.accertamobile.models.DettaglioVisura;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.models.tessere.SoggettoFirmatario;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneVisura;
import it.zendetro.accertamobile.ws.Operazioni.tessere.DocumentoDaFirmareOperation;
import it.zendetro.androidgallery.BSDImageGridDialogFragment;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;
import it.zendetro.maggioliutility.ws.operations.allegati.OperazioneAllegatoContenuto;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import loaderutility.mkloader.utils.CustomLoaderConfig;

public class FirmaConsegnaFragment extends DettaglioVisuraFragment {

    public static final int REQUEST_CODE = 4213;

    /**
     * Boxed so it can stay null when no visura was loaded or no birth marker was found; the sign
     * button relies on that null.
     */
    private Boolean firmatarioMaggiorenne;
    private int idPersona;
    private boolean isFirstStart;

    private DettaglioVisura dettaglioVisura;
    private CurrentTessera currentTessera;
    private View viewRoot;
    private Button firmaRicevuta;
    private Button inviaRicevuta;
    protected HashMap<String, String> docs = new HashMap<>();
    protected HashMap<String, String> clone = new HashMap<>();
    protected BSDImageGridDialogFragment bsdImageGridDialogFragment = new BSDImageGridDialogFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_firma_consegna, container, false);
        // Lets the document download run only on a first creation, not again when a saved state
        // restores the fragment.
        isFirstStart = savedInstanceState == null;

        // A serializable "firmatario" argument is required; its id is narrowed to int for the
        // visura request.
        SoggettoFirmatario soggettoFirmatario = (SoggettoFirmatario) getArguments().getSerializable("firmatario");
        currentTessera = CurrentTessera.getInstance();
        idPersona = (int) soggettoFirmatario.getIdPer();

        firmaRicevuta = (Button) viewRoot.findViewById(R.id.btn_firma_ricevuta_tessera);
        inviaRicevuta = (Button) viewRoot.findViewById(R.id.btn_invia_ricevuta_tessera);


        firmaRicevuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firmatarioMaggiorenne is null until the age check has run
                try {
                    // Unboxing a null Boolean throws NullPointerException; the catch below turns
                    // that into a confirmation dialog whose positive action signs anyway.
                    if (firmatarioMaggiorenne) {
                        FirmaConsegnaFragment.this.openSignPdf();
                    } else {
                        AccertaDialog.show(getActivity(), "La firma è possibile solo per i soggetti maggiorenni", null, null);
                    }
                } catch (NullPointerException e) {
                    AccertaDialog.show(getActivity(), "Problema con il controllo dei dati del firmatario, continuare?"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FirmaConsegnaFragment.this.openSignPdf();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                }

            }
        });

        ((BaseDrawerActivity) getActivity()).addPermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The listener is registered just before permissionRequest is called; the download
                // is skipped when the fragment was restored from saved state.
                if (isFirstStart) downloadDocument();
            }
        });

        ((BaseDrawerActivity) getActivity()).permissionRequest();

        OperazioneVisura operazioneVisura = new OperazioneVisura(idPersona);
        WebServiceTask webServiceTask = new WebServiceTask(operazioneVisura,
                getActivity(),
                false);

        webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioVisura>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioVisura> result) {
                // On success the visura is stored in dettaglioVisura before checkAge runs, since
                // checkAge reads that field.
                if (result.isCompletedWithoutError() &&
                        result.getData() != null) {
                    dettaglioVisura = result.getData();
                    DBOperation.getInstance().insertVisuraRecente(new VisuraRecente(dettaglioVisura));
                    impostaDati(dettaglioVisura);
                    checkAge();
                } else {
                    AccertaDialog.show(getActivity(), result.getMessageForUser(), null, null);
                }
            }
        });

        webServiceTask.execute();

        return viewRoot;
    }

    /**
     * Finds the birth date after the female marker, or the male one if the first is absent, parses
     * the next ten characters as dd/MM/yyyy, adds 14 years and sets firmatarioMaggiorenne to
     * whether that date is not after now. Example: a marker followed by 05/03/2010 gives
     * 05/03/2024, so from that moment on the flag is true. If neither marker is found, the method
     * returns and the flag keeps its previous value.
     */
    private void checkAge() {
        String visura = "";
        try {
            visura = dettaglioVisura.getVisura();
        } catch (NullPointerException e) {
            // no visura loaded: keep the empty text
        }
        String marcatoreNascita = "<br></b>Nata il  ";
        int i = visura.indexOf("<br></b>Nata il  ");
        if (i == -1) {
            marcatoreNascita = "<br></b>Nato il  ";
            i = visura.indexOf("<br></b>Nato il  ");
            if (i == -1) return;
        }


        int dataLength = 10;
        char[] array = new char[dataLength + 1];
        visura.getChars(i + marcatoreNascita.length(), i + marcatoreNascita.length() + dataLength, array, 0);


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();

        // On a ParseException the calendar keeps the current time, so the computed date lies 14
        // years ahead and the flag becomes false.
        try {
            cal.setTime(sdf.parse(String.valueOf(array)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int yearAss = 14;

        cal.add(Calendar.YEAR, yearAss);
        Date date = cal.getTime();

        Date now = new Date();

        // A date equal to now yields true, since only a strictly later date gives false.
        if (now.before(date)) {
            firmatarioMaggiorenne = false;
        } else firmatarioMaggiorenne = true;
    }

    /**
     * First step of a two-request download: downloadAllegato runs only when this request completes
     * without error, and the loader is hidden here only on failure.
     */
    private void downloadDocument() {


        DocumentoDaFirmareOperation op = new DocumentoDaFirmareOperation();
        WebServiceTask task = new WebServiceTask(op, getActivity(), true, false);

        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                if (result.isCompletedWithoutError()) {

                    downloadAllegato();

                } else {
                    CustomLoaderConfig.getInstance().hideLoader();
                    error(result);
                }
            }

        });

        task.execute();

    }

    public void downloadAllegato() {

        // The attachment id is read from CurrentTessera at this point, after the first request has
        // succeeded.
        OperazioneAllegatoContenuto operazioneAllegatoContenuto = new OperazioneAllegatoContenuto(CurrentTessera.getInstance().getCurrentDocumentToSignId());
        WebServiceTask webServiceTask = new WebServiceTask(operazioneAllegatoContenuto, getActivity(), false, true);

        webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener<String>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<String> result) {
                if (result.isCompletedWithoutError()) {
                    // The success result's user message is kept as the file path that openSignPdf
                    // later hands to the signing activity.
                    CurrentTessera.getInstance().setCurrentTesseraPath(result.getMessageForUser());
                } else {
                    error(result);
                }
            }
        });

        webServiceTask.execute();
    }

    /**
     * Shows the result's message, or the generic error text when the message is null or empty.
     */
    private void error(WebServiceTaskResult result) {
        //Schermata di errore
        String message = result.getMessageForUser();

        if (message == null || message.isEmpty()) {
            message = getString(R.string.generic_error_message);
        }

        AccertaDialog.show(getActivity(), message, null, null);
    }

    private void openSignPdf() {

        // The PDF library is activated with licence values from string resources on each sign
        // attempt, before the signing activity starts.
        PDFUtils.activate(getActivity(), getString(R.string.dalnedor_sdk_licence_company), getString(R.string.dalnedor_sdk_licence_mail), getString(R.string.dalnedor_sdk_licence_serial));
        Intent intent = new Intent(getActivity(), FirmaGrafometricaActivity.class);
        intent.putExtra("pdf", CurrentTessera.getInstance().getCurrentTesseraPath());
        intent.putExtra("password", "");
        // The pdf extra is the path last stored in CurrentTessera by downloadAllegato; the signing
        // activity's result returns with REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);

    }

}
