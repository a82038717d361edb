/*
 * Full-screen dialog fragment listing the accessi for the address of one accertamento, which is
 * found by the number passed in the arguments. Notes missing locally are filled from their upload
 * records. The filter button opens DialogFilterAccess with this fragment as delegate; filterBy
 * then refetches the list and swaps in a new adapter. When the dialog is selectable, picking an
 * access forwards it through the callback set with setCallback and closes the dialog. Closing also
 * resets the shared FilterHelper.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.AccessAdapter;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.interfaces.AccessiCallback;
import it.zendetro.accertamobile.interfaces.FilterDelegateAccess;
import it.zendetro.accertamobile.models.Accertamento;
import it.zendetro.accertamobile.models.Accesso;
import it.zendetro.accertamobile.models.AccessoUpload;
import it.zendetro.accertamobile.utils.FilterHelper;
import it.zendetro.accertamobile.utils.enums.AccessoType;
import it.zendetro.androidgallery.BaseDialogFragment;

import java.util.List;
import java.util.Map;

public class DialogAccessi extends BaseDialogFragment implements FilterDelegateAccess, DialogInterface {

    /**
     * Makes onStart scroll to the top only the first time it runs, not each time the dialog
     * becomes visible again.
     */
    private boolean attached = false;
    View view;
    private boolean firstTime = true;
    private boolean selectable = false;
    private List<Accesso> accessi;
    private RecyclerView recyclerAccessi;
    private AccessiCallback callback;
    private AccessAdapter adapterAccessi;
    /**
     * Kept so filterBy can refetch the accessi for the same address without reloading the
     * accertamento.
     */
    private int idIndirizzo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_accessi, container, false);
        TextView txtIndirizzo = view.findViewById(R.id.txt_indirizzo);
        // The arguments Bundle must be present; the selectable flag defaults to false and the
        // accertamento number to 0.
        selectable = getArguments().getBoolean(getString(R.string.key_selectable), false);
        int numAcc = getArguments().getInt(getString(R.string.numero_accertamento_key));
        final Accertamento acc = DBOperation.getInstance().fetchAccertamento(numAcc);
        idIndirizzo = acc.getId_indirizzo();
        accessi = DBOperation.getInstance().fetchAccessi(acc.getId_indirizzo());
        // Only the first load passes true, so only here are upload records with no note deleted.
        noteDaCaricare(true);

        view.findViewById(R.id.view_back_Accessi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAccessi.this.dismiss();
            }
        });
        recyclerAccessi = view.findViewById(R.id.recyclerview_accessi);
        txtIndirizzo.setText(acc.getIndirizzo());
        // The adapter's callback forwards to this.callback, so setCallback must be called before
        // the user can pick an access.
        AccessAdapter adapter = new AccessAdapter(getActivity(), accessi, selectable, new AccessiCallback() {
            @Override
            public void returnAccess(String access) {
                DialogAccessi.this.callback.returnAccess(access);
                DialogAccessi.this.dismiss();
            }
        });
        adapterAccessi = adapter;
        recyclerAccessi.setAdapter(adapter);
        recyclerAccessi.setLayoutManager(new LinearLayoutManager(getContext()));
        final Button filterBtn = view.findViewById(R.id.filter_btn_access);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle newArg = new Bundle();
                // The filter dialog gets the address id through its own arguments and reports back
                // through filterBy.
                newArg.putInt(getString(R.string.id_indirizzo_key), acc.getId_indirizzo());
                DialogFilterAccess dialogFilterAccess = new DialogFilterAccess();
                dialogFilterAccess.setArguments(newArg);
                dialogFilterAccess.setDelegate(DialogAccessi.this);
                dialogFilterAccess.show(getFragmentManager(), "DialogDelete");
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setCallback(AccessiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window fills the screen. The null check covers this call, but the lines below
            // call getDialog() again without one.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim of 0 leaves whatever is behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        if (!attached) {
            attached = true;
            ScrollView scrollView = view.findViewById(R.id.scrollView);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * An access with no local note takes the note from its upload record. If that note is empty
     * too and eliminaVuote is set, the upload record is deleted as carrying nothing.
     */
    private void noteDaCaricare(boolean eliminaVuote) {
        // An access that already has a local note keeps it. Otherwise it takes the note from its
        // upload record, found by address id and row order.
        for (Accesso a : accessi) {
            AccessoUpload accupl = DBOperation.getInstance().fetchAccessoUpload(a.getId_indirizzo(), a.getOrdine_riga());
            if (accupl != null && (a.getNote() == null || a.getNote().equals(""))) {
               a.setNote(accupl.getNote());
               // For example, with an upload record present, a local note of "" and an upload note
               // of "", the note stays empty and, on the first load only, the upload record is
               // deleted.
               if (eliminaVuote && (a.getNote() == null || a.getNote().equals("")))
                   DBOperation.getInstance().deleteAccessoUpload(a.getId_indirizzo(), a.getOrdine_riga());
            }
        }
    }

    @Override
    public void filterBy(Map<AccessoType, List<String>> map) {
        // The filtered list replaces the whole list, so the next adapter shows only the matching
        // accessi.
        accessi = DBOperation.getInstance().fetchAccessiFilteredByMap(idIndirizzo, map);
        // Notes are filled here too, but upload records are never deleted on the filter path.
        noteDaCaricare(false);
        // A new adapter is built rather than updating the old one, with the same selectable flag
        // and the same forwarding callback.
        AccessAdapter adapter = new AccessAdapter(getActivity(), accessi, selectable, new AccessiCallback() {
            @Override
            public void returnAccess(String access) {
                DialogAccessi.this.callback.returnAccess(access);
                DialogAccessi.this.dismiss();
            }
        });
        adapterAccessi = adapter;
        recyclerAccessi.setAdapter(adapter);
    }

    @Override
    public void cancel() {
        // Implements DialogInterface.cancel by clearing the filter state only; it does not close
        // the dialog.
        FilterHelper.getInstance().reset();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every close, including after an access is picked, so the shared FilterHelper
        // is cleared each time.
        FilterHelper.getInstance().reset();
    }
}
