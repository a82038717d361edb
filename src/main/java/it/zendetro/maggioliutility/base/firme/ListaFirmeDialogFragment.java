/*
 * Shows the documents that the server holds for signing in a child FirmeFragment, and sends the
 * selected ones to be signed. Both the extra button and the action mode button call firma(). It
 * stops with an alert when nothing is selected or no signature account is stored, and otherwise
 * lets the user pick an account by name. The chosen account and the documents go to
 * FirmaDocumentiOperation through a WebServiceTask. On success the screen leaves selection mode
 * and reloads the list from the server, and the result message is shown in either case.
 */
package it.zendetro.maggioliutility.base.firme;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogFragment;
import it.zendetro.maggioliutility.db.services.firme.AccountFirmaService;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.ws.operations.firme.DocumentiDaFirmareOperation;
import it.zendetro.maggioliutility.ws.operations.firme.FirmaDocumentiOperation;
import it.zendetro.maggioliwebserver.R;
import it.zendetro.webservice.library.WebServiceTask;
import it.zendetro.webservice.library.WebServiceTaskListener;
import it.zendetro.webservice.library.WebServiceTaskResult;

import org.json.JSONObject;

import java.util.List;

/**
 * The documents that the server holds for the user to sign. A long press selects them; "firma"
 * (the extra button, like the action mode button) signs the selected ones with a signature
 * account chosen among those of Account firma.
 */
public class ListaFirmeDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in initializeView and read by firma() and the action mode listener, so both rely on
     * initializeView having run first.
     */
    private FirmeFragment listaFragment;

    @Override
    protected String getTitle() {
        return getString(R.string.lista_firme_title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_lista_firme_dialog;
    }

    @Override
    public View initializeView(View v) {
        listaFragment = new FirmeFragment();
        // replace removes any list already in the container, so rebuilding the view leaves only
        // one list fragment there.
        getChildFragmentManager().beginTransaction().replace(R.id.lista_firme_container, listaFragment).commit();
        // Only a dialog wires its own action mode. Full screen, selection runs through the host
        // BaseDrawerActivity, as the success branch of invia shows.
        if (getShowsDialog()) setupActionMode(listaFragment);
        // The pencil button signs, and ending selection clears the selection in the child list.
        actionModeListener = new ActionModeListener() {
            @Override
            public void onButtonClick() {
                firma();
            }

            @Override
            public int getActionModeButtonRes() {
                return R.drawable.ic_edit;
            }

            @Override
            public void endSelection() {
                listaFragment.closeMultiSelection();
            }
        };
        return v;
    }

    @Override
    public boolean additionButtonEnable() {
        return true;
    }

    @Override
    public int getAdditionalButtonResource() {
        return R.drawable.ic_edit;
    }

    @Override
    protected void addtionalFeatureClick() {
        firma();
    }

    @Override
    protected boolean isFirmeActivity() {
        return true;
    }

    private void firma() {
        final List<JSONObject> documenti = listaFragment.getSelected();
        // An empty selection stops with an alert before any account is read.
        if (documenti.isEmpty()) {
            DialogHelper.alert(getActivity(), getTitle(), getString(R.string.lista_firme_nessuna_selezione));
            return;
        }
        // The accounts are read from the local database on every call, so an account added
        // meanwhile appears in the chooser.
        final List<JSONObject> accounts = new AccountFirmaService().getAccounts();
        if (accounts.isEmpty()) {
            DialogHelper.alert(getActivity(), getTitle(), getString(R.string.lista_firme_nessun_account));
            return;
        }
        // The names array keeps the same order as accounts, so the tapped index maps back to its
        // account: tapping the second name gives which 1 and sends accounts.get(1).
        String[] nomi = new String[accounts.size()];
        for (int i = 0; i < nomi.length; i++) {
            nomi[i] = accounts.get(i).optString(AccountFirmaService.NOME);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lista_firme_scegli_account)
                .setItems(nomi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invia(documenti, accounts.get(which));
                    }
                })
                .show();
    }

    private void invia(List<JSONObject> documenti, JSONObject account) {
        WebServiceTask task = new WebServiceTask(new FirmaDocumentiOperation(documenti, account), getActivity(), true);
        task.setWebServiceTaskListener(new WebServiceTaskListener() {
            @Override
            public void onWebServiceTaskCompletato(WebServiceTaskResult result) {
                // The reply can arrive after the fragment is detached. getString and getActivity
                // would then fail or return null, so the callback returns early.
                if (!isAdded()) return;
                if (result.isCompletedWithoutError()) {
                    // As a dialog it closes its own action mode. Full screen it asks the host to
                    // change its action mode, and the cast needs a BaseDrawerActivity host.
                    if (getShowsDialog()) closeActionMode();
                    else ((BaseDrawerActivity) getActivity()).changeActionMode(true);
                    listaFragment.refreshData();
                }
                // The message is shown on success and on failure alike.
                DialogHelper.alert(getActivity(), getTitle(), result.getMessageForUser());
            }
        });
        task.execute();
    }

    /**
     * The documents to sign, read from the server at each load.
     */
    public static class FirmeFragment extends ListaFirmeTemplateFragment {

        @Override
        protected int getEmptyText() {
            return R.string.lista_firme_vuota;
        }

        /**
         * Package-private, so the enclosing dialog can read the rows to send.
         */
        List<JSONObject> getSelected() {
            return adapter.getSelectedItems();
        }

        @Override
        protected void loadData() {
            // Every load and refresh goes to the server; nothing is cached locally.
            WebServiceTask task = new WebServiceTask(new DocumentiDaFirmareOperation(), getActivity(), true);
            task.setWebServiceTaskListener(new WebServiceTaskListener<List<JSONObject>>() {
                @Override
                public void onWebServiceTaskCompletato(WebServiceTaskResult<List<JSONObject>> result) {
                    if (!isAdded()) return;
                    if (result.isCompletedWithoutError()) {
                        // On error the rows already shown stay, and only the alert reports the
                        // failure.
                        adapter.swapData(result.getData());
                    } else {
                        DialogHelper.alert(getActivity(), getString(R.string.lista_firme_title), result.getMessageForUser());
                    }
                }
            });
            task.execute();
        }

        @Override
        protected BaseAdapter<JSONObject> createAdapter() {
            // Each row shows the title, then "data - descrizione". optString yields an empty
            // string for a missing key, so a document without a date shows " - " followed by the
            // description.
            return new BaseAdapter<JSONObject>(getActivity(), emptyView, clickHandler, R.layout.item_firma) {
                @Override
                public void onBindCustomViewHolder(ViewHolder holder, int position, JSONObject documento) {
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_titolo)).setText(documento.optString("titolo"));
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_descrizione)).setText(
                            documento.optString("data") + " - " + documento.optString("descrizione"));
                }

                @Override
                public ViewHolder getViewHolder(View view) {
                    return new ViewHolder(view);
                }
            };
        }

        @Override
        protected void deleteFromDB(JSONObject item) {
        }
    }
}
