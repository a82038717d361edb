/*
 * A dialog that lists the entries of the "accertaMob" folder on external storage and lets the user
 * pick or type a path. The OK button copies the file at that path into the app's database folder,
 * under the database's name. The list is built once, when the view is created. The window layout
 * and the button listener are set in onStart, since the dialog and its views exist by then. On
 * success the whole activity is finished; otherwise the dialog stays open and shows a short
 * message.
 */
package it.zendetro.accertamobile.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.adapters.Base.BaseAdapter;
import it.zendetro.accertamobile.adapters.FileChooserAdapter;
import it.zendetro.accertamobile.database.DBHelper;
import it.zendetro.accertamobile.models.FileChoosersCustom;
import it.zendetro.androidgallery.BaseDialogFragment;
import it.zendetro.maggioliutility.smasini_library.FileUtility;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileChooserCustom extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private EditText editTextPath;
    private Button btnInvio;
    private String pathExt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list, the path field and the OK button all come from this layout, so renaming any of
        // their ids breaks the lookups below.
        View view = inflater.inflate(R.layout.layout_file_chooser_custom, container, false);
        recyclerView = view.findViewById(R.id.recycler_file_db);
        editTextPath = view.findViewById(R.id.edit_path);
        btnInvio = view.findViewById(R.id.btn_ok_path);

        FileChooserAdapter adapter = new FileChooserAdapter(getActivity(), new BaseAdapter.OnClickHandler() {
            @Override
            public void onClick(Object object) {
                editTextPath.setText(((FileChoosersCustom) object).getPath());
                // The copy below reads the edit text, so a typed path is used as well.
                // Until an item is tapped this field is null.
                pathExt =((FileChoosersCustom) object).getPath();
            }
        });
        // The list is read on the UI thread while the view is built. An empty list means either an
        // empty folder or a failed read.
        adapter.swapData(findDb());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title bar is removed before the dialog's content is set, since a window feature has
        // to be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public List<FileChoosersCustom> findDb() {
        List<FileChoosersCustom> fileChoosersCustomList = new ArrayList<>();
        try {
            File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "accertaMob");
            File[] files = directory.listFiles();

            // listFiles returns null when the folder is missing or unreadable. The access to
            // length then throws, the catch absorbs it, and the list comes back empty. Subfolders
            // are listed along with files.
            for (int i = 0; i < files.length; i++) {
                FileChoosersCustom tmp = new FileChoosersCustom();
                tmp.setNome(files[i].getName());
                tmp.setPath(files[i].getPath());
                Date lastModDate = new Date(files[i].lastModified());
                DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The file's last-modified time goes into the creation-date field, written in the
                // database timestamp pattern.
                tmp.setDataCrazione(formater.format(lastModDate));
                fileChoosersCustomList.add(tmp);
            }

        } catch (Exception ex) {
            ex.getMessage();
        }
        return fileChoosersCustomList;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog fills the screen width and takes only as much height as its content
            // needs.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        // The target folder is the parent of the path the system gives for this database name, so
        // the copied file lands where the database itself lives.
        String nameDb = DBHelper.getInstance(getActivity()).getDatabaseName();

        btnInvio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity is finished only when the copy succeeds. Otherwise the user gets
                    // a short message and stays on the dialog.
                    if (FileUtility.copyFile(editTextPath.getText().toString(), getActivity().getDatabasePath(nameDb).getParent() + "/", nameDb)) {
                        getActivity().finish();
                    } else {
                        Snackbar.make(getView(), "Inserisci il path corretto", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Any exception shows the same message as a copy that returns false.
                    Snackbar.make(getView(), "Inserisci il path corretto", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
