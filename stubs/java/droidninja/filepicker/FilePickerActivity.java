/*
 * Walks the shared Pictures and DCIM folders, or the Documents and Download folders, itself and
 * lists the paths as plain text; the droidninja picker queries the media store and shows
 * thumbnails.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the droidninja file picker's screen (the library is not served): lists the photos
 * (Pictures, DCIM) or documents (Documents, Download) in shared storage; each tap adds a file, and
 * once the maximum count is reached the paths go back to the caller. Back cancels.
 */
public class FilePickerActivity extends Activity {

    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_SELECTED = "selected";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_THEME = "theme";

    private static final String[] PHOTO_EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    private final List<String> paths = new ArrayList<>();
    private ArrayList<String> selected;
    private boolean photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        photos = getIntent().getIntExtra(EXTRA_TYPE, REQUEST_CODE_PHOTO) == REQUEST_CODE_PHOTO;
        selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        setTitle(photos ? "Scegli una foto" : "Scegli un documento");

        if (photos) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        } else {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        }
        Collections.sort(paths);

        if (paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(32, 32, 32, 32);
            empty.setText("Nessun file trovato");
            setContentView(empty);
            return;
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(paths.get(position));
            }
        });
        setContentView(list);
    }

    private void pick(String path) {
        if (!selected.contains(path)) {
            selected.add(path);
        }
        // The paths go back as soon as the maximum is reached, with no done button, and tapping a
        // chosen path again does not unselect it.
        if (selected.size() >= getIntent().getIntExtra(EXTRA_MAX_COUNT, 1)) {
            Intent data = new Intent();
            data.putStringArrayListExtra(photos ? "SELECTED_PHOTOS" : "SELECTED_DOCS", selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void collect(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else if (!photos || isPhoto(file.getName())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean isPhoto(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : PHOTO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
