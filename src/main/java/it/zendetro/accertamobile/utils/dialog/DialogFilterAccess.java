/*
 * Lets the user choose floor (piano), interior (interno) and stair (scala) values to filter the
 * accesses of one address. onCreateView reads the address id, fetches the values of each type from
 * DBOperation and builds one list per type, hiding types that have nothing to offer. The adapters
 * call back returnFilter to add or remove a selected value, and adviceEdited to enable the apply
 * button. Apply hands the delegate a map of the non-empty selections and stores them in
 * FilterHelper, while cancel hands over an empty map and resets FilterHelper. setDelegate must be
 * called before either button is pressed.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.AdapterFilterAccess;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.FilterCallback;
import it.zendetro.accertamobile.interfaces.FilterDelegateAccess;
import it.zendetro.accertamobile.utils.FilterHelper;
import it.zendetro.accertamobile.utils.enums.AccessoType;
import it.zendetro.androidgallery.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogFilterAccess extends BaseDialogFragment implements FilterCallback {

    /**
     * Receives the filter map from both buttons; it stays null until setDelegate is called.
     */
    private FilterDelegateAccess delegate;
    private int idIndirizzo;
    private Button go;
    /**
     * The three selection lists start as copies of FilterHelper's stored filters, so earlier
     * choices stay selected and edits here reach the helper only on apply.
     */
    private List<String> piani = new ArrayList<>(FilterHelper.getInstance().getFilterPiani());
    private List<String> interni = new ArrayList<>(FilterHelper.getInstance().getFilterInterni());
    private List<String> scale = new ArrayList<>(FilterHelper.getInstance().getFilterScale());
    /**
     * Net count of edit notifications: plus one for each edited=true and minus one for each
     * edited=false.
     */
    private int countEdit = 0;
    /**
     * Set by createRecyclers when a type's list ends up empty; read once at the end of
     * onCreateView.
     */
    private boolean noInterni = false;
    private boolean noPiani = false;
    private boolean noScale = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_access_dialog, container, false);
        // Bundle.getInt returns 0 when the key is missing, so the queries below would then run for
        // address id 0.
        idIndirizzo = getArguments().getInt(getString(R.string.id_indirizzo_key));
        RecyclerView recyclerPiani = (RecyclerView) v.findViewById(R.id.recycler_piano);
        RecyclerView recyclerInterni = (RecyclerView) v.findViewById(R.id.recycler_interno);
        RecyclerView recyclerScala = (RecyclerView) v.findViewById(R.id.recycler_scala);
        go = (Button) v.findViewById(R.id.btn_filter_access);
        // Stays disabled until adviceEdited has counted at least one net edit.
        go.setEnabled(false);

        //dati
        List<String> pianiList = DBOperation.getInstance().fetchFilterForAccessi(idIndirizzo, AccessoType.PIANO);
        List<String> scaleList = DBOperation.getInstance().fetchFilterForAccessi(idIndirizzo, AccessoType.SCALA);
        List<String> interniList = DBOperation.getInstance().fetchFilterForAccessi(idIndirizzo, AccessoType.INTERNO);

        // All three calls must run before the check below, because they set the noX flags it
        // reads.
        createRecyclers(v, recyclerInterni, interniList, AccessoType.INTERNO);
        createRecyclers(v, recyclerPiani, pianiList, AccessoType.PIANO);
        createRecyclers(v, recyclerScala, scaleList, AccessoType.SCALA);

        // A flag is set only when a list became empty after one " " entry was removed, as with the
        // list [" "]. A list fetched empty leaves its flag false, so this branch needs all three
        // types to have held only a blank entry.
        if (noInterni && noScale && noPiani) {
            go.setVisibility(View.GONE);
            v.findViewById(R.id.layout_main_filter).setVisibility(View.GONE);
            v.findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);

        }

        //cancella i filtri
        Button cancel = (Button) v.findViewById(R.id.btn_filter_access_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty map tells the delegate to clear filtering. Resetting FilterHelper
                // afterwards means the next dialog's lists start empty, since they are copied from
                // it at construction.
                Map<AccessoType, List<String>> map = new HashMap<>();
                delegate.filterBy(map);
                FilterHelper.getInstance().reset();
                dismiss();
            }
        });
        //torna indietro
        v.findViewById(R.id.view_back_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty selections go into the map and into FilterHelper. For example,
                // interni empty and scale ["A"] yields {SCALA: ["A"]}, and FilterHelper's interni
                // is left as it was.
                Map<AccessoType, List<String>> params = new HashMap<>();

                if (!interni.isEmpty()) {
                    params.put(AccessoType.INTERNO, interni);
                    FilterHelper.getInstance().setFilterInterni(interni);
                }

                if (!scale.isEmpty()) {
                    params.put(AccessoType.SCALA, scale);
                    FilterHelper.getInstance().setFilterScale(scale);
                }

                if (!piani.isEmpty()) {
                    params.put(AccessoType.PIANO, piani);
                    FilterHelper.getInstance().setFilterPiani(piani);
                }
                delegate.filterBy(params);
                dismiss();

            }
        });


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // getWidth comes from BaseDialogFragment; the height wraps the content.
            int width = getWidth();
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Does nothing when data is empty. Otherwise it removes a " " entry from the list in place,
     * then either attaches an adapter with this fragment as callback or marks the type as empty
     * and hides its section.
     */
    private void createRecyclers(View view, RecyclerView recyclerView, List<String> data, AccessoType type) {
        if (!data.isEmpty()) {
            // List.remove(Object) removes only the first equal element, so [" ", " "] becomes ["
            // "] and still gets an adapter.
            data.remove(" ");
            if (!data.isEmpty()) {
                AdapterFilterAccess adapterFilterAccess = new AdapterFilterAccess(getActivity(), data, type, this);
                recyclerView.setAdapter(adapterFilterAccess);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            } else {
                switch (type) {
                    case PIANO:
                        noPiani = true;
                        view.findViewById(R.id.layout_filt_piano).setVisibility(View.GONE);
                        break;
                    case INTERNO:
                        noInterni = true;
                        view.findViewById(R.id.layout_filt_interno).setVisibility(View.GONE);
                        break;
                    case SCALA:
                        noScale = true;
                        view.findViewById(R.id.layout_filt_scala).setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public void setDelegate(FilterDelegateAccess delegate) {
        this.delegate = delegate;
    }

    @Override
    public void returnFilter(String filter, boolean selected, AccessoType type) {
        switch (type) {
            case PIANO:
                if (selected) {
                    piani.add(filter);
                } else {
                    piani.remove(filter);
                }
                break;
            case INTERNO:
                if (selected) {
                    interni.add(filter);
                } else {
                    interni.remove(filter);
                }
                break;
            case SCALA:
                if (selected) {
                    scale.add(filter);
                } else {
                    scale.remove(filter);
                }
                break;
        }
        Log.d("", "");
    }

    @Override
    public void adviceEdited(boolean edited) {
        // Two edits and one undo give a count of 1, so the button is enabled. If an undo arrives
        // first the count becomes -1, and the button stays disabled until two more edits.
        countEdit = edited ? (countEdit + 1) : (countEdit - 1);
        go.setEnabled(countEdit > 0);
    }
}
