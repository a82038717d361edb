/*
 * Reads a QR code from an image file with ZXing and passes its text to the user pairing. The file
 * is decoded to ARGB pixels, converted to luminance and binarized, and then searched. Every
 * failure to read a code comes back as null. afterScanner then accepts the text as a pairing or
 * shows an error.
 */
package it.zendetro.maggioliutility.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import it.zendetro.maggioliutility.login.AccoppiamentoUtente;
import it.zendetro.maggioliutility.login.activities.BaseLoginActivity;
import it.zendetro.maggioliutility.smasini_library.DialogHelper;
import it.zendetro.maggioliwebserver.R;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeHelper {

    /**
     * The QR code in the image file, or null when the file holds none.
     */
    public static Result scanQRFromFilePath(String path) {
        // Returns null when the file is missing or is not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 4000x3000 photo needs 12,000,000 ints, about 48 MB. The bitmap is
        // recycled once copied because only this array is used afterwards.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing search more thoroughly, at the cost of speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    /**
     * Keeps the pairing read from the code and shows it on the login screen; a code that is no
     * pairing shows the scan error.
     */
    public static void afterScanner(Result result, Activity activity) {
        // result must not be null. When the activity is not a BaseLoginActivity, an accepted
        // pairing is kept but nothing is shown.
        if (!AccoppiamentoUtente.getInstance().fromQR(result.getText())) {
            DialogHelper.alert(activity, activity.getString(R.string.generic_error_title), activity.getString(R.string.scan_error_msg));
        } else if (activity instanceof BaseLoginActivity) {
            ((BaseLoginActivity) activity).showAccoppiamento();
        }
    }
}
