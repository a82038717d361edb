/*
 * Edits one signature account. The name and description fields are filled from the arguments, the
 * name is required, and saving writes the pkid with the trimmed name and description through
 * AccountFirmaService. After saving it asks a ListaAccountFirmaDialogFragment parent to reload. It
 * then dismisses itself when shown as a dialog, or finishes the host activity otherwise.
 */
package it.zendetro.maggioliutility.base.firme.account;

import android.view.View;
import android.widget.EditText;

import it.zendetro.maggioliutility.base.dialogs.BaseDialogFragment;
import it.zendetro.maggioliutility.db.services.firme.AccountFirmaService;
import it.zendetro.maggioliwebserver.R;

/**
 * Creates (pkid -1) or edits a signature account: user name and description. Saving stores it
 * in the library's database and closes.
 */
public class NuovoAccountFirmaDialogFragment extends BaseDialogFragment {

    /**
     * Stays -1 until initializeView copies it from the arguments; the title reads the arguments
     * directly.
     */
    private int pkid = -1;

    @Override
    protected String getTitle() {
        return getString(getPkid() == -1 ? R.string.nuovo_account_firma_title : R.string.modifica_account_firma_title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_nuovo_account_firma;
    }

    private int getPkid() {
        // No arguments or no pkid key give -1, the new-account value that both the title and the
        // save follow.
        return getArguments() != null ? getArguments().getInt(getString(R.string.pkid_utente_firma_key), -1) : -1;
    }

    @Override
    public View initializeView(View v) {
        pkid = getPkid();
        final EditText nome = v.findViewById(R.id.edittext_nome_utente_firma);
        final EditText descrizione = v.findViewById(R.id.edittext_descrizione_utente_firma);
        if (getArguments() != null) {
            nome.setText(getArguments().getString(getString(R.string.nome_utente_firma_key)));
            descrizione.setText(getArguments().getString(getString(R.string.descrizione_utente_firma_key)));
        }
        v.findViewById(R.id.button_salva_account_firma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name of only spaces counts as empty: "  " trims to "", so the field shows the
                // error and nothing is saved.
                if (nome.getText().toString().trim().isEmpty()) {
                    nome.setError(getString(R.string.campo_obbligatorio));
                    return;
                }
                salva(nome.getText().toString().trim(), descrizione.getText().toString().trim());
            }
        });
        return v;
    }

    private void salva(String nome, String descrizione) {
        new AccountFirmaService().save(pkid, nome, descrizione);

        // A parent exists only when the editor was opened as a child dialog. From
        // BaseDialogActivity the list reloads in its own onResume instead.
        if (getParentFragment() instanceof ListaAccountFirmaDialogFragment)
            ((ListaAccountFirmaDialogFragment) getParentFragment()).reload();
        if (getShowsDialog()) dismiss();
        else getActivity().finish();
    }
}
