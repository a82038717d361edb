/*
 * Lists the signature accounts stored through AccountFirmaService and opens the editor to add or
 * change one. When this screen is a dialog the editor opens as a child dialog, which calls
 * reload() after saving. Otherwise the editor opens in BaseDialogActivity, and the list reloads
 * from the database in onResume on return. Deletion runs through eliminaSelezionati, which
 * requires a selection and a confirmation, deletes through the child list and then leaves
 * selection mode.
 */
package it.zendetro.maggioliutility.base.firme.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.ListaTemplateFragment;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogActivity;
import it.zendetro.maggioliutility.base.dialogs.BaseDialogFragment;
import it.zendetro.maggioliutility.base.firme.ListaFirmeTemplateFragment;
import it.zendetro.maggioliutility.db.services.firme.AccountFirmaService;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliwebserver.R;

import org.json.JSONObject;


/**
 * The signature accounts (user name and description), kept in the library's database. The add button
 * and a tap on an account open NuovoAccountFirmaDialogFragment; a long press selects, and the
 * extra button, like the action mode button, deletes the selected ones.
 */
public class ListaAccountFirmaDialogFragment extends BaseDialogFragment {

    private AccountFirmaFragment listaFragment;

    @Override
    protected String getTitle() {
        return getString(R.string.lista_account_firma_title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_lista_account_firma_dialog;
    }

    @Override
    public View initializeView(View v) {
        listaFragment = new AccountFirmaFragment();
        // A tap passes the row's pkid, name and description to the editor. optInt defaults to -1,
        // so a row without a pkid opens as a new account.
        listaFragment.setCallback(new ListaTemplateFragment.ListaCallback<JSONObject>() {
            @Override
            public void onClickItem(JSONObject item) {
                openAccount(item.optInt(AccountFirmaService.PKID, -1), item.optString(AccountFirmaService.NOME),
                        item.optString(AccountFirmaService.DESCRIZIONE));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.lista_account_firma_container, listaFragment).commit();
        // Only a dialog wires its own action mode; full screen, the host BaseDrawerActivity
        // handles it, as the confirmation branch below shows.
        if (getShowsDialog()) setupActionMode(listaFragment);
        // The trash button deletes the selection after confirmation, and ending selection clears
        // the selection in the child list.
        actionModeListener = new ActionModeListener() {
            @Override
            public void onButtonClick() {
                eliminaSelezionati();
            }

            @Override
            public int getActionModeButtonRes() {
                return R.drawable.ic_delete_white_24dp;
            }

            @Override
            public void endSelection() {
                listaFragment.closeMultiSelection();
            }
        };
        v.findViewById(R.id.fab_nuovo_account_firma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 and no texts open the editor empty, with the new-account title.
                openAccount(-1, null, null);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs again when the user returns from BaseDialogActivity, so changes saved there
        // show up in the list.
        reload();
    }

    void reload() {
        // The fragment commit is asynchronous, so the first onResume can come before the child
        // list has built its adapter; the checks skip the reload until it exists.
        if (listaFragment != null && listaFragment.adapter() != null) listaFragment.refreshData();
    }

    @Override
    public boolean additionButtonEnable() {
        return true;
    }

    @Override
    public int getAdditionalButtonResource() {
        return R.drawable.ic_delete_white_24dp;
    }

    @Override
    protected void addtionalFeatureClick() {
        eliminaSelezionati();
    }

    /**
     * pkid -1 is a new account. In a dialog the editor opens as a dialog over this one, on phones
     * in BaseDialogActivity.
     */
    private void openAccount(int pkid, String nome, String descrizione) {
        if (getShowsDialog()) {
            NuovoAccountFirmaDialogFragment fragment = new NuovoAccountFirmaDialogFragment();
            Bundle args = new Bundle();
            // The pkid is always put, but name and description only when non-null, so the editor
            // reads the missing ones as null.
            args.putInt(getString(R.string.pkid_utente_firma_key), pkid);
            if (nome != null) args.putString(getString(R.string.nome_utente_firma_key), nome);
            if (descrizione != null) args.putString(getString(R.string.descrizione_utente_firma_key), descrizione);
            fragment.setArguments(args);
            // Showing through the child fragment manager makes this fragment the editor's parent
            // fragment, which the editor uses to call reload().
            fragment.show(getChildFragmentManager(), "nuovo_account_firma");
        } else {
            // Full screen, the editor runs in its own activity, and the extras carry the same keys
            // as the Bundle of the dialog branch.
            Intent intent = new Intent(getActivity(), BaseDialogActivity.class);
            intent.putExtra(getString(R.string.dialog_load_key), "MODIFICA_ACCOUNT_FIRMA");
            intent.putExtra(getString(R.string.pkid_utente_firma_key), pkid);
            if (nome != null) intent.putExtra(getString(R.string.nome_utente_firma_key), nome);
            if (descrizione != null) intent.putExtra(getString(R.string.descrizione_utente_firma_key), descrizione);
            startActivity(intent);
        }
    }

    private void eliminaSelezionati() {
        // A missing adapter counts as no selection and gets the same alert.
        if (listaFragment.adapter() == null || listaFragment.adapter().getSelectedItemsCount() == 0) {
            DialogHelper.alert(getActivity(), getTitle(), getString(R.string.lista_account_firma_nessuna_selezione));
            return;
        }
        DialogHelper.warning(getActivity(), getString(R.string.waring_delete_title), getString(R.string.warning_delete_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The deletion runs only from the confirm button of the warning; the other
                        // choice leaves the selection as it is.
                        listaFragment.eliminaSelezionati();
                        if (getShowsDialog()) closeActionMode();
                        else ((BaseDrawerActivity) getActivity()).changeActionMode(true);
                    }
                });
    }

    public static class AccountFirmaFragment extends ListaFirmeTemplateFragment {

        @Override
        protected int getEmptyText() {
            return R.string.lista_account_firma_vuota;
        }

        BaseAdapter<JSONObject> adapter() {
            return adapter;
        }

        @Override
        protected void loadData() {
            // Reads all accounts from the local database synchronously on every load.
            adapter.swapData(new AccountFirmaService().getAccounts());
        }

        @Override
        protected BaseAdapter<JSONObject> createAdapter() {
            return new BaseAdapter<JSONObject>(getActivity(), emptyView, clickHandler, R.layout.item_firma) {
                @Override
                public void onBindCustomViewHolder(ViewHolder holder, int position, JSONObject account) {
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_titolo)).setText(account.optString(AccountFirmaService.NOME));
                    ((TextView) holder.itemView.findViewById(R.id.textview_firma_descrizione)).setText(account.optString(AccountFirmaService.DESCRIZIONE));
                }

                @Override
                public ViewHolder getViewHolder(View view) {
                    return new ViewHolder(view);
                }

                @Override
                public boolean isEquals(JSONObject model1, JSONObject model2) {
                    // Rows count as the same item when their pkid matches, even if the name or
                    // description changed.
                    return model1.optInt(AccountFirmaService.PKID) == model2.optInt(AccountFirmaService.PKID);
                }
            };
        }

        @Override
        protected void deleteFromDB(JSONObject item) {
            // A row without a pkid gives optInt 0, so the delete is asked for pkid 0.
            new AccountFirmaService().delete(item.optInt(AccountFirmaService.PKID));
        }
    }
}
