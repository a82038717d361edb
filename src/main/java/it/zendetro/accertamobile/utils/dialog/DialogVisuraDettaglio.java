/*
 * Shows one person's record in a dialog. onCreateView reads the person id and an optional record
 * key from the arguments, and launchTaskVisura fetches the record. On success it saves the record
 * as a recent one and passes it to impostaDati, which fills the title, the HTML body and the two
 * buttons. The family button opens FamigliaDialogFragment with this dialog as delegate, so a
 * chosen member comes back through setData and reloads the record. The documents button first asks
 * for storage permissions through the hosting BaseDrawerActivity, then modalDettaglioDocumento
 * downloads each document and shows them in one shared gallery dialog.
 */
package it.zendetro.accertamobile.utils.dialog;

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

import androidx.fragment.app.DialogFragment;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.DialogVisuraDelegate;
import it.zendetro.accertamobile.models.DettaglioVisura;
import it.zendetro.accertamobile.models.VisuraRecente;
import it.zendetro.accertamobile.utils.Utility;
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

public class DialogVisuraDettaglio extends DialogFragment implements  DialogVisuraDelegate {


    /**
     * Cached root view, so a later onCreateView call returns the same view without inflating it
     * again or refetching the record.
     */
    private View viewroot;
    private WebView webView;
    private TextView descrizione;
    private DettaglioVisura dettaglioVisura;
    /**
     * Stays 0 until the arguments are read; impostaDati wires the family and documents buttons
     * only when this is greater than 0.
     */
    private int idPersona = 0;
    private Button documenti, famiglia;
    /**
     * Document map of the last record shown; impostaDati replaces it each time.
     */
    private HashMap<String, String> docs = new HashMap<>();
    /**
     * Keys still to download: cloneVisura adds to it and modalDettaglioDocumento removes each key
     * as soon as its download is started.
     */
    private HashMap<String, String> clone = new HashMap<>();
    /**
     * A single gallery instance is reused for every documents request, which is why show and
     * dismiss are guarded by isAdded.
     */
    private BSDImageGridDialogFragment bsdImageGridDialogFragment = new BSDImageGridDialogFragment();
    public DialogVisuraDettaglio() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the already built view, so no second fetch is started.
        if(viewroot != null)
            return viewroot;

        viewroot = inflater.inflate(R.layout.activity_dettaglio_visura, container, false);
        Bundle mArgs = getArguments();
        // Bundle.getInt returns 0 when the key is absent.
        idPersona = mArgs.getInt(getString(R.string.id_persona_extra));
        String chiaveVisura = mArgs.getString(getString(R.string.dettaglio_visura_extra));
        webView = (WebView) viewroot.findViewById(R.id.webview_visura_dettaglio);
        descrizione = (TextView) viewroot.findViewById(R.id.textview_top_accertamento_nome);
        documenti = (Button) viewroot.findViewById(R.id.btn_documenti_visura);
        famiglia = (Button) viewroot.findViewById(R.id.btn_famiglia_visura);
        launchTaskVisura(idPersona, chiaveVisura);
        return viewroot;
    }

    /**
     * A null or empty key builds the operation from the id alone, otherwise from id and key;
     * setData passes "" and so always takes the first branch.
     */
    void launchTaskVisura(int idPersona, String chiaveVisura) {

        OperazioneVisura op;
        if(chiaveVisura==null || chiaveVisura.equals("")) {
            op = new OperazioneVisura(idPersona);
        }else{
            op = new OperazioneVisura(idPersona, chiaveVisura);
        }
        WebServiceTask task = new WebServiceTask(op, getActivity());
        task.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioVisura>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioVisura> result) {

                // A successful result with null data also ends in the error dialog.
                if (result.isCompletedWithoutError() && result.getData() != null) {
                    dettaglioVisura = result.getData();
                    // The record is stored in the recent list before it is displayed.
                    DBOperation.getInstance().insertVisuraRecente(new VisuraRecente(dettaglioVisura));
                    impostaDati(dettaglioVisura);
                } else
                    AccertaDialog.show(getActivity(), result.getMessageForUser(), null, null);
            }
        });

        task.execute();
    }

    /**
     * The "idpersona" key must match the one FamigliaDialogFragment reads, and the delegate lets
     * it hand the chosen member back to setData.
     */
    public void dialogFragment(int idpersona) {
        FamigliaDialogFragment r = new FamigliaDialogFragment();
        r.setDelegate(this);
        Bundle args = new Bundle();
        args.putInt("idpersona", idpersona);
        r.setArguments(args);
        r.show(getActivity().getSupportFragmentManager(), "DialogFamiglia");
    }

    /**
     * Entries are merged into clone, so an existing key gets the new value and other keys are
     * kept; a gallery still showing is then dismissed so the next one is shown fresh.
     */
    public void cloneVisura(HashMap<String, String> doc) {

        for (Map.Entry<String, String> entry : doc.entrySet()) {
            clone.put(entry.getKey().toString(), doc.get(entry.getKey()));
        }

        if (bsdImageGridDialogFragment.isAdded()) {
            bsdImageGridDialogFragment.dismiss();
        }
    }

    /**
     * Starts one download per key in clone. Each key is tracked in scaricati as false until its result
     * arrives, and the gallery opens only when no key is false.
     */
    public void modalDettaglioDocumento(HashMap<String, String> d) {
         // Merged first because the loop below reads clone, not d.
         cloneVisura(d);

        // Shared by every download callback; images are added in the order their results arrive,
        // not in key order.
        final List<BSDImage> gallery = new ArrayList<>();
        Iterator<?> iterator = clone.entrySet().iterator();
        // This progress dialog is hidden when the gallery opens or when a download fails.
        WebService.getInstance().showDialog(getActivity());
        // For keys A and B the map starts as {A=false, B=false}; after A arrives B is still false,
        // and only when B arrives does no false remain and the gallery open.
        final HashMap<String, Boolean> scaricati = new HashMap<>();
        while (iterator.hasNext()) {
            final Map.Entry pair = (Map.Entry) iterator.next();
            scaricati.put((String) pair.getKey(), false);
            final OperazioneVisura op = new OperazioneVisura(idPersona, (String) pair.getKey());

            final WebServiceTask task = new WebServiceTask(op, getActivity(), false);
            task.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioVisura>() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioVisura> result) {
                    if (result.isCompletedWithoutError()) {
                        BSDImage b = new BSDImage();
                        // The extension taken from the document file name is passed with the
                        // base64 content so the image knows its file type.
                        String extension = Utility.getFileExtension(result.getData().getNomeDocumento());
                        b.setBase64File(result.getData().getVisura(), extension);
                        b.setImageTitle(result.getData().getDescrizione());
                        gallery.add(b);

                        scaricati.put((String) pair.getKey(), true);

                        Log.d("tagHash", "" + docs.containsValue(false));

                        // the gallery is shown once every document has been downloaded
                        if (!scaricati.containsValue(false)) {

                            bsdImageGridDialogFragment.setGallery(gallery);
                            bsdImageGridDialogFragment.setTitleLayout(R.layout.top_documenti);
                            bsdImageGridDialogFragment.setSize((int) getResources().getDimension(R.dimen.popup_width), (int) getResources().getDimension(R.dimen.popup_height));
                            // Runs any pending show or dismiss first, so the isAdded check below
                            // sees the gallery's real state.
                            getActivity().getSupportFragmentManager().executePendingTransactions();
                            if (!bsdImageGridDialogFragment.isAdded()) {
                                bsdImageGridDialogFragment.show(getActivity().getSupportFragmentManager(), "grid_dialog_tag");
                            }
                            WebService.getInstance().hideDialog();
                        }

                    } else {
                        // A failed key stays false in scaricati, so the gallery does not open for
                        // this request even if the other downloads succeed.
                        WebService.getInstance().hideDialog();
                        AccertaDialog.show(getActivity(), result.getMessageForUser(), null, null);
                    }
                }
            });

            task.execute();
            // Removing the key empties clone as downloads start, so a later request downloads only
            // the keys merged for it.
            iterator.remove();
        }

    }

    /**
     * Only an anagrafica record fills the view; any other type leaves it as it was.
     */
    public void impostaDati(final DettaglioVisura d) {
        if(d.getTipoVisura() == TipoVisura.VISURA_ANAGRAFICA) {
            descrizione.setText(d.getTitolo());
            // The layout background shows behind the HTML.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // With a null base URL the string is loaded as HTML content.
            webView.loadDataWithBaseURL(null, d.getVisura(), "text/html", null, null);
            docs = d.getDocumenti();
            if (idPersona > 0) {
                famiglia.setVisibility(View.VISIBLE);
                famiglia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogFragment(idPersona);
                    }
                });

                // A new permission listener is registered each time data is set; on grant it
                // downloads the documents of the record d captured here.
                if (docs.size() > 0) {
                    documenti.setEnabled(true);
                    ((BaseDrawerActivity)getActivity()).addPermissionHelper(
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            new PermissionHelper.PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    modalDettaglioDocumento(d.getDocumenti());
                                }
                            }
                    );
                    // The click only asks for permissions; the download starts in
                    // onPermissionGranted.
                    documenti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((BaseDrawerActivity)getActivity()).permissionRequest();
                        }
                    });
                } else {
                    // With no documents the button is disabled, but the family button above is
                    // still shown.
                    documenti.setEnabled(false);
                }
            }
        }
    }

    /**
     * Called by the family dialog with the chosen member's id, whose record, family and documents
     * the dialog then shows. The record is reloaded with no key.
     */
    @Override
    public void setData(int id){
        // The id is updated before the reload so the family and documents buttons use the new
        // person.
        idPersona = id;
        launchTaskVisura(id, "");
    }
}
