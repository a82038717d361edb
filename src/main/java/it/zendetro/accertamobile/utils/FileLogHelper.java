/*
 * Appends timestamped lines to a per-user, per-day text log in the app's external files directory,
 * and can upload that file to Firebase Storage. Separately, it turns every stored visit into JSON.
 * updateLogFile gets today's file from createLogFile, appends one line, then checks a preference
 * before uploading.
 */
package it.zendetro.accertamobile.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import it.zendetro.accertamobile.R;
import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.models.Pratica;
import it.zendetro.accertamobile.models.Visita;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileLogHelper {

    /**
     * Returns today's file under LOG/<current user name>, creating the folder and file if absent.
     * Returns null when external storage is not mounted or the file cannot be created.
     */
    private static File createLogFile(Context context) {
        if (isExternalStorageWritable()) {
            File folder = new File(context.getExternalFilesDir(null), "LOG/" + Login.getCurrentUserName());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ITALIAN);
                Date resultDate = new Date(System.currentTimeMillis());
                String currentDate = sdf.format(resultDate);
                // The dd-MM-yyyy stamp gives one file per local calendar day, so all calls on the
                // same day share one file.
                File file = new File(folder, "log_"+currentDate+".txt");
                if (!file.exists())
                    file.createNewFile();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Writes "HH:mm:ss - msg" plus a newline, so a message at 14:05:09 becomes "14:05:09 - msg".
     * When no log file can be obtained, it returns before any upload.
     */
    public static void updateLogFile(Context context, String msg) {
        //scrive su file locale
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ITALIAN);
        Date resultDate = new Date(System.currentTimeMillis());
        String currentTime = sdf.format(resultDate);
        File file = createLogFile(context);
        if (file == null) {
            return;
        }
        FileOutputStream fOut = null;
        try {
            // Append mode keeps the day's earlier entries instead of overwriting them.
            fOut = new FileOutputStream(file, true);
            fOut.write((currentTime +" - "+msg+"\n").getBytes());
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //se log upload attivato, upload
        if (Login.isSettingPreference(R.string.file_log_upload_preference_key)){
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference("/MAccerta/LOG_"+file.getParentFile().getName());
            StorageReference fileRef = storageRef.child(file.getName());

            Uri uri = Uri.fromFile(file);

            // The upload runs asynchronously; this method returns without waiting for it to
            // finish.
            UploadTask uploadTask = fileRef.putFile(uri, new StorageMetadata.Builder().setContentType("text/plain").build());

            // Both outcomes are only logged under the CustomLog tag; nothing here retries a failed
            // upload.
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("CustomLog","onFailure: "+e.toString());
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d("CustomLog","onSuccess: "+taskSnapshot.getMetadata().getPath());
                }
            });

        }
    }

    /**
     * Does one fetchPratica lookup per visit, keyed by its pkAccertamento, and merges visit and
     * Pratica fields into one object per visit. An empty visit list yields an empty array.
     */
    public static JSONArray createAllVisitsJSONArray(){
        JSONArray jsonArray = new JSONArray();
        List<Visita> visiteList = DBOperation.getInstance().fetchAllVisite();
        for (Visita visita : visiteList) {
            Pratica pratica = DBOperation.getInstance().fetchPratica(visita.getPkAccertamento());
            try {
                JSONObject object = new JSONObject();
                object.put("id_accertamento", visita.getPkAccertamento());
                object.put("id_pratica", pratica.getIdPratica());
                object.put("numero_pratica", pratica.getNumero());
                object.put("descrizione_pratica", pratica.getDescrizione());
                object.put("note", visita.getNote());
                object.put("data", visita.getData());
                object.put("is_locale", visita.isLocale());
                object.put("is_modificata", visita.isModificata());
                jsonArray.put(object);
            } catch (JSONException e) {
                // A JSONException drops only this visit's object; the loop continues with the next
                // visit.
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

}
