/*
 * Deprecated helper that opens a third-party picker for a single document and handles the picker's
 * results. Results are routed by request code: a result under 233 has its first path scanned for a
 * QR code, which is then passed on or reported as an error. A result under 234 only has its path
 * logged, and other codes are ignored.
 */
package it.zendetro.accertamobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.zxing.Result;

import droidninja.filepicker.FilePickerBuilder;

import it.zendetro.accertamobile.R;
import it.zendetro.maggioliutility.scan.QRCodeHelper;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.utils.AppConfigurator;

import java.util.ArrayList;

@Deprecated
public class FileChooser {
    public static void choiceFile(Activity activity) {
        // Starts with an empty preselection, allows at most one file and reuses the app theme from
        // the shared configurator.
        FilePickerBuilder.getInstance().setSelectedFiles(new ArrayList<>())
                .setMaxCount(1)
                .setActivityTheme(AppConfigurator.getInstance().getStyleAppTheme())
                .pickDocument(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first path is used, which matches the limit of one file set in
                // choiceFile.
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");

                if (paths != null && paths.size() > 0) {
                    String path = paths.get(0);
                    // A null result means no QR code was read from the file, and the user then
                    // gets an alert instead of the follow-up flow.
                    Result result = QRCodeHelper.scanQRFromFilePath(path);
                    if (result != null) {
                        Log.d("result_scan", result.getText());
                        QRCodeHelper.afterScanner(result, activity);
                    } else {
                        DialogHelper.alert(activity, activity.getString(R.string.generic_error_title), activity.getString(R.string.scan_error_msg));
                    }

                }
            }
        }
        else if (requestCode == 234)
        {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_DOCS");

                if (paths != null && paths.size() > 0) {
                    String path = paths.get(0);
                    // Nothing is done with the document beyond logging its path.
                    Log.d("PATH", path);
                }
            }
        }
    }
}
