/*
 * Keeps the paired users in the utente table and checks passwords against it. save hashes the
 * plain password with the user's token before writing, and findUser recomputes that hash for each
 * row with the given username. Because of this, one username may exist under several tokens, each
 * with its own password. getUtenti marks the row of LoginHelper's current user.
 */
package it.zendetro.maggioliutility.db.services.users;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.zendetro.maggioliutility.db.MaggioliDBHelper;
import it.zendetro.maggioliutility.db.models.users.Utente;
import it.zendetro.maggioliutility.db.viewmodels.UtenteViewModel;
import it.zendetro.maggioliutility.login.LoginHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The users paired on this device. Passwords are stored as SHA-256 of token + password.
 */
public class UtenteService {

    private final SQLiteDatabase db = MaggioliDBHelper.getInstance().getWritableDatabase();

    /**
     * The user with these credentials, or null.
     */
    public Utente findUser(String username, String password) {
        // Null input never matches, so it returns null without querying.
        if (username == null || password == null) return null;
        Cursor cursor = db.query("utente", null, "username = ?", new String[]{username}, null, null, null);
        Utente found = null;
        // Stops at the first row whose hash matches. For example, with rows for username u under
        // tokens A and B, password p matches only where SHA-256 of A+p or of B+p equals the stored
        // value.
        while (found == null && cursor.moveToNext()) {
            Utente utente = new Utente(cursor);
            if (hashPassword(utente.getToken(), password).equals(utente.getPassword())) found = utente;
        }
        cursor.close();
        return found;
    }

    public Utente getUtenteByToken(String token) {
        if (token == null) return null;
        Cursor cursor = db.query("utente", null, "token = ?", new String[]{token}, null, null, null);
        // token is the primary key, so at most one row matches; no row gives null.
        Utente utente = cursor.moveToFirst() ? new Utente(cursor) : null;
        cursor.close();
        return utente;
    }

    public Utente findFirst() {
        // Ordering by username with a limit of 1 returns the user whose username sorts first, or
        // null on an empty table.
        Cursor cursor = db.query("utente", null, null, null, null, null, "username", "1");
        Utente utente = cursor.moveToFirst() ? new Utente(cursor) : null;
        cursor.close();
        return utente;
    }

    public List<UtenteViewModel> getUtenti() {
        List<UtenteViewModel> utenti = new ArrayList<>();
        Cursor cursor = db.query("utente", null, null, null, null, null, "username");
        while (cursor.moveToNext()) {
            Utente utente = new Utente(cursor);
            utenti.add(new UtenteViewModel(utente, LoginHelper.getInstance().isUtenteCorrente(utente.getToken())));
        }
        cursor.close();
        return utenti;
    }

    /**
     * Stores the user (replacing the one with the same token) with the given plain password.
     */
    public void save(Utente utente, String password) {
        // Changes the caller's object, so after save its password field holds the hash.
        utente.setPassword(hashPassword(utente.getToken(), password));
        ContentValues values = new ContentValues();
        values.put("token", utente.getToken());
        values.put("username", utente.getUsername());
        values.put("password", utente.getPassword());
        values.put("descrizione_utente", utente.getDescrizioneUtente());
        values.put("descrizione_ente", utente.getDescrizioneEnte());
        values.put("sicraweb_username", utente.getSicrawebUsername());
        values.put("j2ee_username", utente.getJ2eeUsername());
        values.put("j2ee_password", utente.getJ2eePassword());
        values.put("smac", utente.isSmac() ? 1 : 0);
        values.put("richiedi_password", utente.isRichiediPassword() ? 1 : 0);
        // CONFLICT_REPLACE deletes the row with the same token and inserts this one, so pairing
        // the same token again overwrites every column.
        db.insertWithOnConflict("utente", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String token) {
        db.delete("utente", "token = ?", new String[]{token});
    }

    private static String hashPassword(String token, String password) {
        try {
            // The token goes before the password, so the same password hashes differently for each
            // user. A null token or password becomes the text "null" in the concatenation.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((token + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte give 64 characters for the 32-byte digest.
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
