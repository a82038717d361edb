package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the droidninja file picker's builder (the library is not served): starts
 * FilePickerActivity for a result, request code 233 for photos and 234 for documents; the chosen
 * paths come back in the extra "SELECTED_PHOTOS" or "SELECTED_DOCS".
 */
public class FilePickerBuilder {

    private final Intent intent = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles);
        return this;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    public void pickPhoto(Activity activity) {
        start(activity, FilePickerActivity.REQUEST_CODE_PHOTO);
    }

    public void pickDocument(Activity activity) {
        start(activity, FilePickerActivity.REQUEST_CODE_DOC);
    }

    private void start(Activity activity, int requestCode) {
        intent.setClass(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TYPE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
