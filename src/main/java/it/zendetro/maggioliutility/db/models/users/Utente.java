/*
 * Plain object for one row of the utente table, with fields matching its columns one for one. The
 * Cursor constructor reads the row the cursor is on, and UtenteService.save writes the fields
 * back, turning the two flags into 1 and 0.
 */
package it.zendetro.maggioliutility.db.models.users;

import android.database.Cursor;

/**
 * A user paired on this device, as the server described it when pairing. The password is kept as
 * a hash (see UtenteService).
 */
public class Utente {

    /**
     * Primary key of the utente table; UtenteService.save replaces any row with the same token.
     */
    private String token;
    private String username;
    /**
     * Holds whatever is set, but UtenteService.save overwrites it with the hash before writing.
     * After a save, or a read from the table, it holds the hash, not the plain text.
     */
    private String password;
    private String descrizioneUtente;
    private String descrizioneEnte;
    private String sicrawebUsername;
    private String j2eeUsername;
    private String j2eePassword;
    private boolean smac;
    /**
     * Defaults to true for objects built with the no-argument constructor; the Cursor constructor
     * always overwrites it.
     */
    private boolean richiediPassword = true;

    public Utente() {
    }

    /**
     * Reads only the current row and does not move the cursor. getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is absent, for example from a query that selects
     * fewer columns.
     */
    public Utente(Cursor cursor) {
        token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
        username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        descrizioneUtente = cursor.getString(cursor.getColumnIndexOrThrow("descrizione_utente"));
        descrizioneEnte = cursor.getString(cursor.getColumnIndexOrThrow("descrizione_ente"));
        sicrawebUsername = cursor.getString(cursor.getColumnIndexOrThrow("sicraweb_username"));
        j2eeUsername = cursor.getString(cursor.getColumnIndexOrThrow("j2ee_username"));
        j2eePassword = cursor.getString(cursor.getColumnIndexOrThrow("j2ee_password"));
        // Only the stored value 1 reads as true; any other integer reads as false.
        smac = cursor.getInt(cursor.getColumnIndexOrThrow("smac")) == 1;
        richiediPassword = cursor.getInt(cursor.getColumnIndexOrThrow("richiedi_password")) == 1;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDescrizioneUtente() {
        return descrizioneUtente;
    }

    public void setDescrizioneUtente(String descrizioneUtente) {
        this.descrizioneUtente = descrizioneUtente;
    }

    public String getDescrizioneEnte() {
        return descrizioneEnte;
    }

    public void setDescrizioneEnte(String descrizioneEnte) {
        this.descrizioneEnte = descrizioneEnte;
    }

    public String getSicrawebUsername() {
        return sicrawebUsername;
    }

    public void setSicrawebUsername(String sicrawebUsername) {
        this.sicrawebUsername = sicrawebUsername;
    }

    public String getJ2eeUsername() {
        return j2eeUsername;
    }

    public void setJ2eeUsername(String j2eeUsername) {
        this.j2eeUsername = j2eeUsername;
    }

    public String getJ2eePassword() {
        return j2eePassword;
    }

    public void setJ2eePassword(String j2eePassword) {
        this.j2eePassword = j2eePassword;
    }

    public boolean isSmac() {
        return smac;
    }

    public void setSmac(boolean smac) {
        this.smac = smac;
    }

    public boolean isRichiediPassword() {
        return richiediPassword;
    }

    public void setRichiediPassword(boolean richiediPassword) {
        this.richiediPassword = richiediPassword;
    }
}
