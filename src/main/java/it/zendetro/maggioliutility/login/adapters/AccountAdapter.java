/*
 * Lists the stored accounts and routes each row's radio button and delete button through one
 * password check before acting. Each row's radio button carries its list position as a tag, set on
 * every bind, and every listener reads the row from it. Switching marks one view model active,
 * redraws the rows and asks LoginHelper to switch users. Deleting removes the model from the list
 * and from UtenteService storage. When the account being deleted is the current one, the first
 * stored user takes over and the login screen opens.
 */
package it.zendetro.maggioliutility.login.adapters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.zendetro.maggioliutility.base.dialogs.BaseUserDialogFragment;
import it.zendetro.maggioliutility.base.dialogs.PasswordDialogFragment;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.services.users.UtenteService;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.LoginHelper;
import it.zendetro.maggioliutility.smasini_library.BaseAdapter;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

/**
 * The stored accounts: the radio button switches to the account, the delete button removes it.
 * Both ask the account's password first when it requires one.
 */
public class AccountAdapter extends BaseAdapter<UtenteViewModel> {

    /**
     * Kept as an AppCompatActivity because the password dialog needs its support fragment manager
     * and LoginHelper takes the activity; mContext from the base class is the same object.
     */
    private final AppCompatActivity mActivity;

    public AccountAdapter(AppCompatActivity context, OnClickHandler<UtenteViewModel> clickHandler) {
        super(context, clickHandler, R.layout.account_item);
        this.mActivity = context;
    }

    @Override
    public void onBindCustomViewHolder(ViewHolder holder, int position, UtenteViewModel viewModel) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.username.setText(viewModel.getUsername());
        viewHolder.ente.setText(viewModel.getDescrizioneEnte());
        viewHolder.utente.setText(viewModel.getDescrizioneUtente());
        // setChecked fires the checked-change listener; BaseAdapter.onBindViewHolder sets isOnBind
        // around this call so the listener ignores it.
        viewHolder.selected.setChecked(viewModel.isActive());
        // The listeners are created once per holder, in its constructor, so they find the current
        // row through this tag; a recycled holder gets its new position here on each bind.
        viewHolder.selected.setTag(position);
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    /**
     * An inner class, so its listeners can call the adapter's private methods and reach mActivity
     * and viewModels.
     */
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

            // Only a change to checked acts; the other rows are unchecked by the redraw in
            // changeUtente, not by this listener.
            selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked while binding must not switch the user
                    if (!isOnBind && isChecked) {
                        checkPasswordRequest((int) selected.getTag(), new ModalCallback() {
                            @Override
                            public void callback(int position) {
                                changeUtente(position);
                            }
                        });
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order: confirmation dialog, then the password check when required, then
                    // checkDelete; cancelling either step deletes nothing.
                    DialogHelper.warning(mActivity, mContext.getString(R.string.waring_delete_title), mContext.getString(R.string.warning_delete_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            checkPasswordRequest((int) selected.getTag(), new ModalCallback() {
                                @Override
                                public void callback(int position) {
                                    checkDelete(position);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private interface ModalCallback {
        void callback(int position);
    }

    /**
     * Runs the callback once the password is confirmed, or at once when the account needs none; a
     * cancel redraws the list as it was.
     */
    private void checkPasswordRequest(final int position, final ModalCallback modalCallback) {
        // The password is asked per account, as set in its view model, not once for the whole
        // list.
        if (viewModels.get(position).isRichiediPassword()) {
            PasswordDialogFragment passwordDialogFragment = new PasswordDialogFragment();
            passwordDialogFragment.setPasswordMode(PasswordDialogFragment.PasswordMode.CHECK);

            Bundle bundle = new Bundle();
            // The dialog receives the account's username and token under keys taken from string
            // resources.
            bundle.putString(mActivity.getString(R.string.check_password_user_gestione_account), viewModels.get(position).getUsername());
            bundle.putString(mActivity.getString(R.string.token_user_args_key), viewModels.get(position).getToken());
            passwordDialogFragment.setArguments(bundle);

            passwordDialogFragment.setCallback(new BaseUserDialogFragment.ModalCallback() {
                @Override
                public void modalConfirmPressed() {
                    modalCallback.callback(position);
                }

                @Override
                public void modalCancelPressed() {
                    // The user's tap has already checked the radio button; rebinding sets it back
                    // to the model's isActive, so the row shows the account in use again.
                    notifyDataSetChanged();
                }
            });
            passwordDialogFragment.show(mActivity.getSupportFragmentManager(), "password_dialog_fragment");
        } else {
            modalCallback.callback(position);
        }
    }

    private void changeUtente(int position) {
        // Clearing every model and then setting one keeps a single active account; with A active
        // and B chosen, both become false, B turns true, and the redraw unchecks A.
        for (UtenteViewModel viewModel : viewModels) {
            viewModel.setActive(false);
        }
        viewModels.get(position).setActive(true);
        notifyDataSetChanged();

        // Called after the list is redrawn, with the chosen account's token.
        LoginHelper.getInstance().switchUser(viewModels.get(position).getToken(), mActivity);
    }

    /**
     * The account in use can be deleted only if the configuration allows it; the first stored user
     * left then becomes the current one and the login opens.
     */
    private void checkDelete(int position) {
        // The current account is recognised by comparing its token with the logged-in user.
        if (LoginHelper.getInstance().isUtenteCorrente(viewModels.get(position).getToken())) {
            if (!AppConfigurator.getInstance().isAllowDeleteUser()) {
                DialogHelper.alert(mActivity, mContext.getString(R.string.generic_error_title), mContext.getString(R.string.delete_account_not_possible));
            } else {
                delete(position);
                // Queried after delete(position); when it returns null, only the row is removed
                // and nothing else happens.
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
        UtenteViewModel utenteModel = viewModels.remove(position);
        // The full redraw that follows refreshes the position tags of the later rows. Removing
        // position 1 of 3 moves the last row to position 1, and its tag must say 1.
        notifyItemRemoved(position);
        notifyDataSetChanged();
        // Storage is cleared by token after the row is gone from the list.
        new UtenteService().delete(utenteModel.getToken());
    }
}
