/*
 * Shows the detail of one registry lookup. onCreateView reads a person id and an optional fiscal
 * code from the fragment arguments and fetches the detail with a web service task. It saves a
 * successful result as a recent lookup and passes it to impostaDati. impostaDati fills the title
 * and HTML body and wires the family and documents buttons. Once storage permission is granted,
 * the documents button runs modalDettaglioDocumento. That method copies the document map into
 * clone, starts one download per key, and opens a single gallery dialog only after every download
 * has succeeded.
 */
package it.zendetro.accertamobile.fragments.Visura;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.DettaglioVisura;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.utils.Utility;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.accertamobile.utils.dialog.FamigliaDialogFragment;
import it.zendetro.accertamobile.utils.enums.TipoVisura;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneVisura;
import it.zendetro.androidgallery.BSDImage;
import it.zendetro.androidgallery.BSDImageGridDialogFragment;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.smasini_library.PermissionHelper;
import it.zendetro.webservice.library.WebService;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DettaglioVisuraFragment extends Fragment
{
    /**
     * Last successfully downloaded detail, assigned in the web service callback before impostaDati
     * runs.
     */
    private DettaglioVisura dettaglioVisura;

    /**
     * Cached root view: when it is non-null, onCreateView returns it without reading the arguments
     * or calling the service again.
     */
    private View viewroot;

    /**
     * Person id from the arguments. It is sent with the detail request and with each document
     * download, and only a positive value enables the family and documents buttons.
     */
    private int idPersona;
    /**
     * Document map taken from the detail in impostaDati; its keys are sent as the document
     * identifiers in the download requests.
     */
    private HashMap<String, String> docs = new HashMap<>();
    /**
     * Working copy of the documents. cloneVisura fills it, and modalDettaglioDocumento empties it
     * entry by entry as each download starts.
     */
    private HashMap<String, String>clone = new HashMap<>();
    /**
     * One gallery dialog reused for every opening; its isAdded state is what stops it from being
     * shown twice.
     */
    private BSDImageGridDialogFragment bsdImageGridDialogFragment = new BSDImageGridDialogFragment();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A recreated view (for example after navigating back) keeps the already loaded content
        // and does not send a second request.
        if(viewroot!=null)
            return viewroot;

        /* Settaggio del layout */
        viewroot = inflater.inflate(R.layout.activity_dettaglio_visura, container, false);

        /* Recupero informazioni sul dettaglio da richiedere al webservice */
        Bundle arguments = getArguments();
        // getArguments must be non-null here; both keys are string resources.
        idPersona = arguments.getInt(getString(R.string.id_persona_extra));
        String codiceFiscale = arguments.getString(getString(R.string.dettaglio_visura_extra));
        OperazioneVisura operazioneVisura;

        // A non-empty fiscal code selects the two-argument request; null or "" falls back to the
        // request by id only.
        if(codiceFiscale != null && !codiceFiscale.equals(""))
        {
            operazioneVisura = new OperazioneVisura(idPersona, codiceFiscale);
        }
        else
        {
            operazioneVisura = new OperazioneVisura(idPersona);
        }


        WebServiceTask webServiceTask = new WebServiceTask(operazioneVisura, getActivity());
        webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioVisura>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioVisura> result) {
                // Success needs both no error and non-null data; anything else shows the service's
                // message to the user.
                if(result.isCompletedWithoutError() && result.getData() != null)
                {
                    dettaglioVisura = result.getData();

                    /**
                     * Nel momento in cui l'operazione ha successo e quindi viene scaricato il dettaglio di
                     * una visura, l'elemento va salvato come una recente
                     */
                    DBOperation.getInstance().insertVisuraRecente(new VisuraRecente(dettaglioVisura));
                    // impostaDati checks that the fragment is attached, so a late reply after
                    // detaching changes no views.
                    impostaDati(dettaglioVisura);
                }
                else
                {
                    AccertaDialog.show(getActivity(), result.getMessageForUser(), null, null);
                }
            }
        });

        // The task runs asynchronously: the empty view is returned at once and filled when the
        // callback fires.
        webServiceTask.execute();


        return viewroot;
    }

    /**
     * Opens the family dialog, passing the id under the "idpersona" key.
     */
    public void dialogFragment(int idPersona)
    {
        FamigliaDialogFragment famigliaDialogFragment = new FamigliaDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("idpersona", idPersona);
        famigliaDialogFragment.setArguments(bundle);
        famigliaDialogFragment.show(getActivity().getSupportFragmentManager(), "DialogFamiglia");
    }

    /**
     * Copies every entry of docs into clone, overwriting equal keys, then dismisses a gallery that
     * is still showing so a new one can be built.
     */
    public void cloneVisura(HashMap<String, String> docs)
    {
        for (Map.Entry<String, String> entry : docs.entrySet())
        {
           clone.put(entry.getKey().toString(), docs.get(entry.getKey()));
        }

        if(bsdImageGridDialogFragment.isAdded())
            bsdImageGridDialogFragment.dismiss();
    }
    public void modalDettaglioDocumento(HashMap<String, String> docs)
    {
        cloneVisura(docs);

        final List<BSDImage> gallery = new ArrayList<>();
        // Each entry is removed after its task starts, so clone is empty when the loop ends and
        // the next call holds only the new documents.
        final Iterator<Map.Entry<String, String>> it = clone.entrySet().iterator();
        // A single progress dialog covers the whole batch; it is hidden when the last download
        // succeeds or when any download fails.
        WebService.getInstance().showDialog(getActivity());
        // scaricati tracks each key as false until its download succeeds. The gallery opens only once
        // no false value remains.
        final HashMap<String, Boolean> scaricati = new HashMap<>();

        while (it.hasNext())
        {
            // Captured by the callback so that the reply marks its own key.
            final Map.Entry pair = it.next();
            scaricati.put((String) pair.getKey(), false);
            OperazioneVisura operazioneVisura = new OperazioneVisura(idPersona, (String) pair.getKey());
            WebServiceTask webServiceTask = new WebServiceTask(operazioneVisura, getActivity(), false);
            webServiceTask.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioVisura>() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioVisura> result) {
                    if(result.isCompletedWithoutError()) {
                        BSDImage bsdImage = new BSDImage();
                        // The extension comes from the document's file name and goes with the
                        // base64 content, so the gallery gets the file type.
                        String extension = Utility.getFileExtension(result.getData().getNomeDocumento());
                        bsdImage.setBase64File(result.getData().getVisura(), extension);
                        bsdImage.setImageTitle(result.getData().getDescrizione());
                        gallery.add(bsdImage);
                        // Example with keys A and B: after A completes, scaricati is {A:true,
                        // B:false} and nothing opens; after B completes no false remains and the
                        // gallery opens.
                        scaricati.put((String) pair.getKey(), true);
                        Log.d("tagHash", "" + DettaglioVisuraFragment.this.docs.containsValue(false));
                        /* La galleria viene mostrata solo quando tutti i documenti sono stati scaricati */
                        if (!scaricati.containsValue(false))
                        {
                            // Images are added in completion order, not in key order.
                            bsdImageGridDialogFragment.setGallery(gallery);
                            bsdImageGridDialogFragment.setTitleLayout(R.layout.top_documenti);
                            bsdImageGridDialogFragment.setSize((int) getResources().getDimension(R.dimen.popup_width), (int) getResources().getDimension(R.dimen.popup_height));

                            // Flushing pending transactions makes isAdded reflect the dismiss done
                            // in cloneVisura before deciding whether to show the dialog.
                            getActivity().getSupportFragmentManager().executePendingTransactions();
                            if (!bsdImageGridDialogFragment.isAdded())
                                bsdImageGridDialogFragment.show(getActivity().getSupportFragmentManager(), "grid_dialog_tag");

                            WebService.getInstance().hideDialog();
                        }
                    }
                    else
                        {
                            // A failed key stays false, so the gallery is not opened for this
                            // batch; the user sees the message instead.
                            WebService.getInstance().hideDialog();
                            AccertaDialog.show(getActivity(), result.getMessageForUser(), null, null);
                        }
                }
            });

            webServiceTask.execute();
            it.remove();
        }

    }

    /**
     * Fills the screen only for VISURA_ANAGRAFICA while the fragment is attached; other types
     * leave the views unchanged. The views are looked up through the activity.
     */
    public void impostaDati(DettaglioVisura dettaglioVisura) {

        if(dettaglioVisura.getTipoVisura() == TipoVisura.VISURA_ANAGRAFICA &&
                getActivity() != null && isAdded())
        {
            TextView textViewNome = (TextView) getActivity().findViewById(R.id.textview_top_accertamento_nome);
            WebView webView = (WebView) getActivity().findViewById(R.id.webview_visura_dettaglio);
            Button docVisura = (Button) getActivity().findViewById(R.id.btn_documenti_visura);
            Button btnFamVisura = (Button) getActivity().findViewById(R.id.btn_famiglia_visura);

            textViewNome.setText(dettaglioVisura.getTitolo());

            webView.setBackgroundColor(Color.TRANSPARENT);

            // The HTML string of the detail is rendered directly, with a null base URL and a null
            // encoding.
            webView.loadDataWithBaseURL(null, dettaglioVisura.getVisura(), "text/html", null, null);


            docs = dettaglioVisura.getDocumenti();
            // The family and documents buttons are set up only for a positive person id.
            if(idPersona > 0)
            {
                btnFamVisura.setVisibility(View.VISIBLE);
                btnFamVisura.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment(idPersona);
                    }
                });



                // A non-empty map registers the permission handler; a click requests the
                // permissions, and once they are granted the downloads start.
                if(docs.size() > 0) {

                    ((BaseDrawerActivity)getActivity()).addPermissionHelper(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, new PermissionHelper.PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                                modalDettaglioDocumento(dettaglioVisura.getDocumenti());
                        }
                    });

                    docVisura.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseDrawerActivity)getActivity()).permissionRequest();
                        }
                    });
                }else {
                        // An empty document map leaves the button disabled.
                        docVisura.setEnabled(false);
                }
            }
        }
    }


}
