/*
 * Lets the user pick one image with the FilePicker library, then scans it for a QR code.
 * choiceFile opens the picker, and the hosting activity must forward its onActivityResult to the
 * static method here. For request code 233, a decoded result goes to QRCodeHelper.afterScanner and
 * a failed scan shows an error dialog. Request code 234, for documents, only logs the path.
 */
package it.zendetro.maggioliutility.scan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.zxing.Result;

import droidninja.filepicker.FilePickerBuilder;

import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

import java.util.ArrayList;

public class FileChooser {

    public static void choiceFile(Activity activity) {
        // An empty selection list means nothing is preselected. With a max count of 1, only the
        // first returned path is ever used.
        FilePickerBuilder.getInstance().setSelectedFiles(new ArrayList<String>())
                .setMaxCount(1)
                .setActivityTheme(AppConfigurator.getInstance().getStyleAppTheme())
                .pickPhoto(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, final Activity activity) {
        switch (requestCode) {
            // photo picked
            case 233:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // A null or empty list, such as when the picker returns with nothing chosen,
                    // is ignored without a message.
                    if(photoPaths != null && photoPaths.size() > 0){
                        Result sc = QRCodeHelper.scanQRFromFilePath(photoPaths.get(0));
                        // A null result means no QR code could be read from the image, so the user
                        // gets the generic error dialog instead.
                        if(sc != null) {
                            Log.d("result_scan", sc.getText());
                            QRCodeHelper.afterScanner(sc, activity);
                        } else {
                            DialogHelper.alert(activity, activity.getString(R.string.generic_error_title), activity.getString(R.string.scan_error_msg));
                        }
                    }
                }
                break;
            // document picked
            case 234:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> pickedDoc = data.getStringArrayListExtra("SELECTED_DOCS");
                    if(pickedDoc != null && pickedDoc.size() > 0){
                        // The document path is only logged and is not passed anywhere else.
                        Log.d("PATH", pickedDoc.get(0));
                    }
                }
                break;
        }
    }
}
