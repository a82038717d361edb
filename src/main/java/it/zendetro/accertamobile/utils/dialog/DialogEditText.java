/*
 * Shows a dialog with one text field. When the keyboard's Go action fires, the typed text becomes
 * the file name for a copy of the app's database file, placed in an "accertaMob" folder on
 * external storage. The result is then reported in a MaterialDialog. onCreateView keeps the field,
 * onCreateDialog removes the title bar, and onStart shapes the window and attaches the editor
 * listener that calls createExportationFolder.
 */
package it.zendetro.accertamobile.utils.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBHelper;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.maggioliutility.smasini_library.FileUtility;

import java.io.File;

public class DialogEditText extends BaseDialogFragment {

    /**
     * Set in onCreateView and read by the listener attached in onStart, so onStart depends on
     * onCreateView having run first.
     */
    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_change_name, container, false);
        editText = (EditText) v.findViewById(R.id.edit_nome);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog gets its content, so it is done
        // here before the dialog is returned.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Full screen width, with the height wrapping the inflated layout.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, height);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        windowParams.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);

        // Attached on every onStart; each call replaces the previous listener on the same field.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action exports; returning true consumes it, and any other action
                // returns false so the field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The text is passed unchanged as the destination file name, including an
                    // empty string.
                    createExportationFolder(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * crea un folder nella memoria esterna e copia il file del database
     */
    public void createExportationFolder(String nomeFile) {
        //esportazione database
        String path = DBHelper.getInstance(getActivity()).getPath();
        // The folder path is the external storage root plus the separator plus "accertaMob"; for
        // example, a root of /storage/emulated/0 gives /storage/emulated/0/accertaMob.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "accertaMob");
        // Starts true so an existing folder goes straight to the copy. If mkdirs fails, nothing is
        // copied and the failure is shown.
        boolean create = true;
        if (!file.exists()) {
            create = file.mkdirs();
        }
        if (create) {
            try {
                // Source is the database path, destination is the folder path with a trailing "/",
                // and the name is the user's text; the returned boolean picks which message is
                // shown.
                boolean copied = FileUtility.copyFile(path, file.getPath() + "/", nomeFile);
                new MaterialDialog.Builder(getActivity())
                        .content(copied ? "Database esportato in  : " + file.getPath() : "Esportazione database non riuscita")
                        .show();
            } catch (Exception e) {
                // An exception during the copy shows the failure instead of the confirmation.
                new MaterialDialog.Builder(getActivity())
                        .content("Esportazione database non riuscita : " + e.getMessage())
                        .show();
            }
        } else {
            // Reached only when the folder did not exist and mkdirs returned false.
            new MaterialDialog.Builder(getActivity())
                    .content("Esportazione database non riuscita")
                    .show();
        }
    }

}
