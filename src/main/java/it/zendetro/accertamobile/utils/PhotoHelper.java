/*
 * Manages photo files for an accertamento. A single shared instance keeps the state of the capture
 * in progress (current Uri, taking-photo flag, context), while static helpers build folder paths,
 * create files, map Uris back to files and process images. Files live in <FileHelper
 * directory>/accertamenti/<id>, created on demand by getAccertamentoFolder through
 * getAccertamentiBaseFolderOrCreate. generateUri creates a new empty .jpg there and keeps its
 * FileProvider Uri as current, and getFileFromUri(id) turns that Uri back into the File by its
 * last path segment. The base-folder fallback reads the context kept by generateUri(int, Context),
 * so that overload has to run before the fallback can happen.
 */
package it.zendetro.accertamobile.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import it.zendetro.maggioliutility.utils.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHelper {

    private static PhotoHelper instance;
    /**
     * Uri of the photo file being captured; null after resetUri or when file creation failed.
     */
    private Uri currentPhotoUri;
    private boolean takingPhoto = false;
    /**
     * Set only by generateUri(int, Context) and read through the static instance in
     * getAccertamentiBaseFolderOrCreate.
     */
    private Context context;

    private PhotoHelper() {

    }

    public boolean isTakingPhoto() {
        return takingPhoto;
    }

    public void setTakingPhoto(boolean takingPhoto) {
        this.takingPhoto = takingPhoto;
    }

    /**
     * Replaces the current Uri with the Uri of a newly created file, or with null if the file
     * could not be created.
     */
    public void generateUri(int idAccertamento) {
        currentPhotoUri = getNextUriForPhoto(idAccertamento);
    }

    public void generateUri(int idAccertamento, Context context) {
        this.context = context;
        generateUri(idAccertamento);
    }

    public void setUri(Uri uri) {
        currentPhotoUri = uri;
    }

    public void resetUri() {
        currentPhotoUri = null;
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }

    /**
     * Resolves the current Uri, returning null when there is none.
     */
    public File getFileFromUri(int idAccertamento) {
        return getFileFromUri(idAccertamento, currentPhotoUri);
    }

    /**
     * Created on first call and reused afterwards, so all callers share the same current Uri and
     * flag.
     */
    public static PhotoHelper getInstance() {
        if (instance == null) {
            instance = new PhotoHelper();
        }
        return instance;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Resolves the file to a content Uri, then reads its DATA column; falls back to the Uri path
     * when the query yields no cursor, and to "" when there is no Uri or the column read throws.
     */
    public static String getRealPathFromURI(Context context, File imageFile) {
        String result = "";
        Uri contentUri = getImageContentUri(context, imageFile);
        Cursor cursor = null;
        if (contentUri != null) {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        }
        if (cursor == null) {
            result = contentUri != null ? contentUri.getPath() : "";
        } else {
            cursor.moveToFirst();
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } catch (Exception e) {
                result = "";
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Builds the path only, without touching the disk; e.g. "/data/dir" becomes
     * "/data/dir/accertamenti".
     */
    public static String getAccertamentiBaseFolder() {
        String dirPath = FileHelper.getInstance().getDirectoryPath();
        String accertamenti = "/accertamenti";
        dirPath = dirPath + accertamenti;

        return dirPath;
    }

    /**
     * Gives the same path as getAccertamentiBaseFolder but creates it. If mkdirs fails, it calls
     * getExternalFilesDir on the stored context with the full path as the type argument and
     * returns that directory's absolute path instead.
     */
    public static String getAccertamentiBaseFolderOrCreate() {
        String dirPath = FileHelper.getInstance().getDirectoryPath();
        String accertamenti = "/accertamenti";
        dirPath = dirPath + accertamenti;
        File accertamentiDir = new File(dirPath);
        if (!accertamentiDir.exists()) {
            if (!accertamentiDir.mkdirs()) {
                accertamentiDir = instance.context.getExternalFilesDir(dirPath);
                accertamentiDir.mkdirs();
                dirPath = accertamentiDir.getAbsolutePath();
            }
        }

        return dirPath;
    }

    /**
     * mkdir is enough because the base folder was ensured just before; e.g. accId 12 gives the
     * absolute path ".../accertamenti/12".
     */
    public static String getAccertamentoFolder(int accId) {
        String dirPath = getAccertamentiBaseFolderOrCreate();

        File currentDir = new File(dirPath + "/" + accId);
        if (!currentDir.exists()) {
            currentDir.mkdir();
        }
        return currentDir.getAbsolutePath();
    }

    public static String getAccertamentoFolderLog(String folderName) {
        String dirPath = getAccertamentiBaseFolderOrCreate();

        File currentDir = new File(dirPath + "/" + folderName);
        if (!currentDir.exists()) {
            currentDir.mkdir();
        }
        return currentDir.getAbsolutePath();
    }

    /**
     * createTempFile puts random digits between the "JPEG_<timestamp>_" prefix and ".jpg", so two
     * photos taken in the same second still get distinct files, each created empty on disk. The
     * Uri uses the authority "<package>.provider", which must match the app's FileProvider.
     */
    private static Uri getNextUriForPhoto(int accId) {
        String dirPath = getAccertamentoFolder(accId);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(dirPath);
        File image = null;
        Uri uriResult = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
            uriResult = FileProvider.getUriForFile(Application.getStaticApplicationContext(),
                    Application.getStaticApplicationContext().getPackageName() + ".provider", image);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uriResult;
    }

    /**
     * Only the last segment of the Uri path is kept and joined to the accId folder, so the Uri's
     * own directories are ignored: a Uri ending in "/photo_1.jpg" with accId 12 maps to
     * ".../accertamenti/12/photo_1.jpg". The folder is created even when fileUri is null.
     */
    public static File getFileFromUri(int accId, Uri fileUri) {
        String dirPath = getAccertamentoFolder(accId);

        if (fileUri == null) {
            return null;
        }
        String path = fileUri.getPath();
        String[] separatedPath = path.split("/");
        String fileName = separatedPath[separatedPath.length - 1];

        return new File(dirPath + "/" + fileName);
    }

    /**
     * Reads the file with one read call into a buffer 100 bytes larger than its length and encodes
     * only the bytes read; DEFAULT inserts a line break every 76 characters. On IOException the
     * count stays 0 and the result is an empty string.
     */
    public static String getBase64File(String filePath) {
        File fileImage = new File(filePath);
        byte[] encodeBytes = new byte[(int) fileImage.length() + 100];
        int recBytes = 0;
        try (FileInputStream inStreamReader = new FileInputStream(fileImage)) {
            recBytes = inStreamReader.read(encodeBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String str = Base64.encodeToString(encodeBytes, 0, recBytes, Base64.DEFAULT);

        return str;
    }

    /**
     * Rotates the image when EXIF says ROTATE_90, ROTATE_180 or ROTATE_270. The file is rewritten as JPEG at quality 70
     * only if it is wider than accWidth. Example: 4000x3000 with accWidth 1000 gives delta 4, so
     * the result is 1000x750.
     */
    public static void scaleImage(String filePath, int accWidth) {
        File image = new File(filePath);
        Bitmap bm = BitmapFactory.decodeFile(image.getAbsolutePath());
        // A file that cannot be decoded as an image is left unchanged.
        if (bm == null) {
            return;
        }

        try {
            ExifInterface exif = new ExifInterface(filePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal, giving an angle of 0.
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            bm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = bm.getWidth();
        int height = bm.getHeight();

        // Rotation happens before this test, so at 90 or 270 degrees the width compared is the
        // original height.
        if (width > accWidth) {
            int newHeight = height * accWidth / width;
            // With filter false, pixels are picked without smoothing.
            bm = Bitmap.createScaledBitmap(bm, accWidth, newHeight, false);


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bytes);

            // Overwrites the original file with the compressed bytes.
            try (FileOutputStream stream = new FileOutputStream(image)) {
                stream.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
