/*
 * Stores signature accounts in the account_firma table of MaggioliDBHelper's database and hands
 * them out as JSON objects. Each instance takes the writable database when it is built. SQLite
 * assigns pkid on insert, and save and delete then use it to pick the row.
 */
package it.zendetro.maggioliutility.db.services.firme;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.zendetro.maggioliutility.db.MaggioliDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signature accounts of this device, each as { pkid, nome, descrizione }.
 */
public class AccountFirmaService {

    public static final String PKID = "pkid";
    public static final String NOME = "nome";
    public static final String DESCRIZIONE = "descrizione";

    /**
     * Taken at construction, so creating the service opens or upgrades the database on the calling
     * thread.
     */
    private final SQLiteDatabase db = MaggioliDBHelper.getInstance().getWritableDatabase();

    public List<JSONObject> getAccounts() {
        List<JSONObject> accounts = new ArrayList<>();
        // Sorted by nome; an empty table gives an empty list.
        Cursor cursor = db.query("account_firma", null, null, null, null, null, "nome");
        try {
            while (cursor.moveToNext()) {
                accounts.add(new JSONObject()
                        .put(PKID, cursor.getInt(cursor.getColumnIndexOrThrow(PKID)))
                        .put(NOME, cursor.getString(cursor.getColumnIndexOrThrow(NOME)))
                        .put(DESCRIZIONE, cursor.getString(cursor.getColumnIndexOrThrow(DESCRIZIONE))));
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so the list holds only the accounts read before the
            // failure.
            e.printStackTrace();
        }
        cursor.close();
        return accounts;
    }

    /**
     * pkid -1 adds a new account; any other updates that one.
     */
    public void save(int pkid, String nome, String descrizione) {
        ContentValues values = new ContentValues();
        values.put(NOME, nome);
        values.put(DESCRIZIONE, descrizione);
        if (pkid == -1) {
            db.insert("account_firma", null, values);
        } else {
            // An unknown pkid updates no row and adds nothing.
            db.update("account_firma", values, "pkid = ?", new String[]{String.valueOf(pkid)});
        }
    }

    public void delete(int pkid) {
        db.delete("account_firma", "pkid = ?", new String[]{String.valueOf(pkid)});
    }
}
