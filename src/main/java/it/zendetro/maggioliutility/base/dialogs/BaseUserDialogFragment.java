package it.zendetro.maggioliutility.base.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Modal dialog about a user: it ends with confirm or cancel, told to the callback.
 */
public abstract class BaseUserDialogFragment extends DialogFragment {

    protected ModalCallback callback;

    public void setCallback(ModalCallback callback) {
        this.callback = callback;
    }

    protected void confirm() {
        dismiss();
        if (callback != null) callback.modalConfirmPressed();
    }

    protected void cancel() {
        dismiss();
        if (callback != null) callback.modalCancelPressed();
    }

    public interface ModalCallback {
        void modalConfirmPressed();
        void modalCancelPressed();
    }
}
