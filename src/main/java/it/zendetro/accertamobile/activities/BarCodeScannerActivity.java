/*
 * Lets the user pick a photo, decodes the first barcode ZXing finds in it and, when the text is a
 * whole number, stores it in the CurrentTessera singleton before closing. onCreate starts the
 * chooser, its result arrives in onActivityResult, and scanNumeroTessera decodes the picked file
 * path. A failed scan shows an error dialog whose dismissal also calls finish, so every outcome
 * closes the activity.
 */
package it.zendetro.accertamobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.utils.tessere.CurrentTessera;
import it.zendetro.maggioliutility.scan.FileChooser;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the electoral card number from the barcode in a photo chosen with the photo picker, saves
 * it in CurrentTessera and closes; CodiceTesseraActivity shows it in onStart.
 */
public class BarCodeScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation, so an activity recreated from saved state does not launch the
        // chooser a second time.
        if (savedInstanceState == null) {
            FileChooser.choiceFile(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick just goes back to the card screen.
        if (requestCode != 233 || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
        // Only the first selected path is scanned, and a missing or empty list counts the same as
        // a failed scan.
        Integer numero = paths != null && paths.size() > 0 ? scanNumeroTessera(paths.get(0)) : null;
        if (numero != null) {
            CurrentTessera.getInstance().setCurrentTesseraNumber(numero);
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.generic_error_title)
                    .content(R.string.scan_error_msg)
                    .positiveText("Ok")
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * The number in the barcode of the photo, or null when the photo holds no readable barcode
     * or the code is not a number.
     */
    private static Integer scanNumeroTessera(String path) {
        // decodeFile gives null for a file it cannot read as an image, which is treated as no
        // barcode.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, row after row with a stride of width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // TRY_HARDER makes the reader search longer, and any format MultiFormatReader supports
            // is accepted.
            String text = new MultiFormatReader().decode(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            // Whitespace at either end is dropped before parsing, while text such as "12a" or a
            // value above Integer.MAX_VALUE throws NumberFormatException and so gives null.
            return Integer.parseInt(text.trim());
        } catch (ReaderException | NumberFormatException e) {
            return null;
        }
    }
}
