/*
 * Lists the members of a person's family in a dialog. onCreateView reads "idpersona" and builds
 * the adapter, whose item click calls loadVisura, then load fetches the family. On success load
 * fills the title and the list and hides the placeholder text. loadVisura chooses by host
 * activity: SplitActivityVisura loads the detail itself, AccertamentiSplitActivity goes through
 * the delegate, and with any other activity a click does nothing. onCreateDialog and onStart give
 * a titleless, full-width, undimmed window that does not close on outside touches.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.activities.Accertamenti.AccertamentiSplitActivity;
import it.zendetro.accertamobile.activities.Visura.SplitActivityVisura;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.adapters.DettaglioFamigliaAdapter;
import it.zendetro.accertamobile.interfaces.DialogVisuraDelegate;
import it.zendetro.accertamobile.models.DettaglioFamiglia;
import it.zendetro.accertamobile.viewmodels.VisuraFamigliaViewModel;
import it.zendetro.accertamobile.ws.Operazioni.OperazioneFamigliaVisura;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

public class FamigliaDialogFragment extends BaseDialogFragment {

    private int idPersona;

    /**
     * Used only in the AccertamentiSplitActivity branch, so it must be set before a member is
     * clicked there.
     */
    private DialogVisuraDelegate delegate;
    public void setDelegate(DialogVisuraDelegate delegate) {
        this.delegate = delegate;
    }

    private TextView textViewTitle, textViewHtml;
    private RecyclerView recyclerView;
    private DettaglioFamigliaAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_dettagli_visura, container, false);
        Bundle mArgs = getArguments();
        // Must match the key that DialogVisuraDettaglio.dialogFragment writes.
        idPersona = mArgs.getInt("idpersona");
        textViewTitle = (TextView) view.findViewById(R.id.textTitleDialog);
        textViewHtml = (TextView) view.findViewById(R.id.txtnoOne);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_dettagli_visura);
        adapter = new DettaglioFamigliaAdapter(getActivity(), new BaseAdapter.OnClickHandler<VisuraFamigliaViewModel>() {
            @Override
            public void onClick(VisuraFamigliaViewModel item) {
                loadVisura(item.getId());
            }
        });
        load();
        return view;
    }

    private void loadVisura(int id) {
        FragmentActivity activity = getActivity();
        if(activity instanceof SplitActivityVisura) {
            ((SplitActivityVisura)activity).createAndLoadDetail(id);
            // The dialog closes only after the host has been told which member to load.
            dismiss();
        } else if(activity instanceof AccertamentiSplitActivity) {
            delegate.setData(id);
            dismiss();
        }
    }

    private void load() {
        OperazioneFamigliaVisura op = new OperazioneFamigliaVisura(idPersona);
        WebServiceTask task = new WebServiceTask(op, getActivity());
        task.setWebServiceTaskListener(new WebServiceTaskListener<DettaglioFamiglia>() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult<DettaglioFamiglia> result) {

                // On failure no view is changed and no message is shown.
                if (result.isCompletedWithoutError()) {
                    DettaglioFamiglia ref = result.getData();
                    // Layout manager and adapter are attached only once data has arrived.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter);
                    textViewTitle.setText(ref.getDescrizione());
                    adapter.swapData(ref.getFamiglia());
                    recyclerView.setVisibility(View.VISIBLE);
                    textViewHtml.setVisibility(View.GONE);
                }
            }
        });
        task.execute();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog closes only through its own controls or back, not by tapping outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full screen width, with height sized to content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        windowParams.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
    }

}
