/*
 * Lists the stored user accounts as rows, each with a radio button that switches the active
 * account and a button that deletes it. A switch runs through changeAccountClicked and changeUser,
 * which marks the tapped row as pendingAccount and checks it at once. checkPasswordRequest may
 * then ask for the password before changeUtente commits the row as selectedAccount and calls
 * LoginHelper.switchUser; cancelling the dialog restores the previous radio state. A delete runs
 * through deleteAccountClicked, an upload when auto sync is on, checkDeleteIsPossible,
 * checkPasswordRequest, checkDelete and delete. Both paths stop with a dialog while DBOperation
 * reports data still to upload.
 */
package it.zendetro.accertamobile.adapters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.utils.Login;
import it.zendetro.accertamobile.utils.Operations;
import it.zendetro.accertamobile.utils.dialog.AccertaDialog;
import it.zendetro.maggioliutility.base.BaseDrawerActivity;
import it.zendetro.maggioliutility.base.dialogs.BaseUserDialogFragment;
import it.zendetro.maggioliutility.base.dialogs.PasswordDialogFragment;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.utils.AppConfigurator;

public class AccountaAdapterAccerta extends BaseAdapter<UtenteViewModel> {

    /**
     * The committed active account. It is filled by the first bound row whose view model is active
     * and is then replaced only in changeUtente.
     */
    private UtenteViewModel selectedAccount;
    /**
     * The account tapped in the radio group but not yet confirmed. It is used to undo the
     * selection when the password dialog is cancelled.
     */
    private UtenteViewModel pendingAccount;
    /**
     * Kept as a BaseDrawerActivity because the password dialog needs its support fragment manager
     * and LoginHelper and DialogHelper take it as an argument.
     */
    private BaseDrawerActivity mActivity;

    public AccountaAdapterAccerta(BaseDrawerActivity context, OnClickHandler<UtenteViewModel> clickHandler) {
        super(context, clickHandler, R.layout.account_item);
        this.mActivity = context;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, UtenteViewModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.username.setText(viewModel.getUsername());
        viewHolder.ente.setText(viewModel.getDescrizioneEnte());
        viewHolder.utente.setText(viewModel.getDescrizioneUtente());
        viewHolder.selected.setChecked(viewModel.isActive());
        viewHolder.selected.setEnabled(true);
        // Only the first active row bound fills selectedAccount. Later binds leave it alone, so a
        // pending choice shown as active cannot replace the committed account.
        if(viewModel.isActive() && selectedAccount == null)this.selectedAccount = viewModel;

        // Both buttons carry the adapter position, so the listeners created once per holder can
        // tell which row they act on after the holder is recycled.
        viewHolder.selected.setTag(position);
        viewHolder.delete.setTag(position);
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    class MyViewHolder extends ViewHolder {
        public TextView username, ente, utente;
        public RadioButton selected;
        public ImageButton delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.textview_username);
            ente = itemView.findViewById(R.id.textview_ente);
            utente = itemView.findViewById(R.id.textview_utente);
            selected = itemView.findViewById(R.id.radio_account);
            delete = itemView.findViewById(R.id.imageview_delete);

            selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Acts only when isOnBind is false, so it ignores the setChecked call made
                    // while the row is being bound.
                    if (!isOnBind) {
                        // Switching is refused while local data is still waiting to be uploaded,
                        // and the radio is then disabled until the row is bound again.
                        if (DBOperation.getInstance().isSomethingToUp() || !DBOperation.getInstance().areAllAccertamentiUploaded()) {
                            AccertaDialog.show(mContext, mContext.getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
                            selected.setEnabled(false);
                        } else {
                            // A holder that has never been bound has no tag, and the tap is then
                            // ignored.
                            if (selected.getTag() != null) {
                                int position = (int) selected.getTag();
                                changeAccountClicked(position);
                            }
                        }
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion starts only when the warning is confirmed. The position comes from
                    // the radio's tag, which onBind sets to the same value as the delete button's
                    // tag.
                    DialogHelper.warning(mActivity, mContext.getString(R.string.waring_delete_title), mContext.getString(R.string.warning_delete_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            int position = (int) selected.getTag();
                            deleteAccountClicked(position);
                        }
                    });
                }
            });
        }
    }

    /**
     * With no password required, the callback runs at once with the position. Otherwise a
     * PasswordDialogFragment in CHECK mode gets the account's username and token under keys read
     * from string resources, and the callback runs only on confirm. Nothing happens while isOnBind
     * is true.
     */
    private void checkPasswordRequest(int position, ModalCallback modalCallback) {
        if (!isOnBind) {
            if (viewModels.get(position).isRichiediPassword()) {
                PasswordDialogFragment passwordDialogFragment = new PasswordDialogFragment();
                passwordDialogFragment.setPasswordMode(PasswordDialogFragment.PasswordMode.CHECK);

                Bundle bundle = new Bundle();
                bundle.putString(mActivity.getString(R.string.check_password_user_gestione_account), viewModels.get(position).getUsername());
                bundle.putString(mActivity.getString(R.string.token_user_args_key), viewModels.get(position).getToken());

                passwordDialogFragment.setArguments(bundle);

                passwordDialogFragment.setCallback(new BaseUserDialogFragment.ModalCallback() {
                    @Override
                    public void modalConfirmPressed() {
                        if (modalCallback != null) modalCallback.callback(position);
                    }

                    @Override
                    public void modalCancelPressed() {
                        // Cancelling reverts the choice that deselectCurrentSelected shows before
                        // the check: the pending row is unchecked, the committed row is checked
                        // again, and every row is rebound.
                        if (pendingAccount != null) pendingAccount.setActive(false);
                        if (selectedAccount != null) selectedAccount.setActive(true);
                        notifyDataSetChanged();
                    }
                });
                passwordDialogFragment.show(mActivity.getSupportFragmentManager(), "password_dialog_fragment");
            } else {
                if (modalCallback != null) modalCallback.callback(position);
            }
        }
    }

    private void checkDeleteIsPossible(int position) {
        // Checked here, after deleteAccountClicked may have run an upload, so the decision uses
        // the database state after that upload.
        if (DBOperation.getInstance().isSomethingToUp() || !DBOperation.getInstance().areAllAccertamentiUploaded()) {
            AccertaDialog.show(mContext, mContext.getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
        } else {
            checkPasswordRequest(position, new ModalCallback() {
                @Override
                public void callback(int position) {
                    checkDelete(position);
                }
            });
        }
    }

    private void deleteAccountClicked(int position) {
        if (Login.isAutoSyncEnabled()) {
            Operations operations = new Operations(this.mActivity);
            // The success flag is not read. checkDeleteIsPossible decides from the database state
            // whether the upload worked or not.
            operations.sendAll(true, true, new Operations.WSCallCallback() {
                @Override
                public void callback(boolean success) {
                    checkDeleteIsPossible(position);
                }
            });
        } else {
            checkDeleteIsPossible(position);
        }
    }

    private void changeAccountClicked(int position) {
        // The same pending-upload guard as in the radio listener, applied before any selection
        // changes.
        if (DBOperation.getInstance().isSomethingToUp() || !DBOperation.getInstance().areAllAccertamentiUploaded()) {
            AccertaDialog.show(mContext, mContext.getResources().getString(R.string.operation_not_allowed_need_sync), null, null);
        } else {
            changeUser(position);
        }
    }

    /**
     * Carries the position through the password check to the action that follows it.
     */
    private interface ModalCallback {
        void callback(int position);
    }

    /**
     * Public entry point for a switch. Nothing happens while isOnBind is true.
     */
    public void changeUser(int position) {
        if (!isOnBind) {
            // The radio group changes before any password check. The change is committed in
            // changeUtente or undone in modalCancelPressed.
            deselectCurrentSelected(position);

            checkPasswordRequest(position, new ModalCallback() {
                @Override
                public void callback(int position) {
                    changeUtente(position);
                }
            });
        }
    }

    /**
     * Example: with A active, tapping B makes B the pending account and shows it active, and A
     * inactive, while selectedAccount is still A until the password step finishes.
     */
    private void deselectCurrentSelected(int position) {
        if(selectedAccount != null){
            this.selectedAccount.setActive(false);
        }
        this.pendingAccount = viewModels.get(position);
        this.pendingAccount.setActive(true);
        notifyDataSetChanged();
    }

    /**
     * Commits the switch. The previous account is marked inactive, the new one becomes
     * selectedAccount and is marked active, the rows are rebound, and the session moves to the new
     * account's token.
     */
    private void changeUtente(int position) {
        if(this.selectedAccount != null){
            this.selectedAccount.setActive(false);
            this.selectedAccount.clone();
        }
        this.selectedAccount = viewModels.get(position);
        this.selectedAccount.setActive(true);
        notifyDataSetChanged();

        LoginHelper.getInstance().switchUser(this.selectedAccount.getToken(), mActivity);
    }

    private void checkDelete(int position) {
        // Deleting the account in use is allowed only when AppConfigurator permits it. After that
        // delete, the first stored user becomes current and the login listener opens the login
        // screen. If no user is left, only the deletion happens.
        if (LoginHelper.getInstance().isUtenteCorrente(viewModels.get(position).getToken())) {
            if (!AppConfigurator.getInstance().isAllowDeleteUser()) {
                DialogHelper.alert(mActivity, mContext.getString(R.string.generic_error_title), mContext.getString(R.string.delete_account_not_possible));
            } else {
                delete(position);
                Utente utente = new UtenteService().findFirst();
                if (utente != null) {
                    LoginHelper.getInstance().switchUser(utente.getToken(), mActivity, false);
                    AppConfigurator.getInstance().getLoginListener().goToLogin(mActivity);
                }
            }
        } else {
            delete(position);
        }
    }

    private void delete(int position) {
        // The row is removed from the list before notifyItemRemoved, so the adapter's count
        // already matches when RecyclerView asks for it. The rows below are bound again so their
        // position tags follow. The database row is deleted by token.
        UtenteViewModel utenteModel = viewModels.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();

        UtenteService utenteService = new UtenteService();
        utenteService.delete(utenteModel.getToken());
    }
}
