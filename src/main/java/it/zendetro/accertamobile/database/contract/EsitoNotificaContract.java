/*
 * Defines the esitoNotifica table, which records a notification's outcome: outcome id, place,
 * notes, receiver, a locale flag and a date stored as text.
 */
package it.zendetro.accertamobile.database.contract;

public class EsitoNotificaContract {

    public static final String TABLE_NAME = "esitoNotifica";

    public static final String COLUMN_ID_ESITO = "id_esito";
    public static final String COLUMN_ID_NOTIFICA = "id_notifica";
    public static final String COLUMN_LUOGO_ESITO = "luogo_esito";
    public static final String COLUMN_NOTE_ESITO = "note_esito";
    public static final String COLUMN_RICEVENTE_ESITO = "ricevente_esito";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_DATA_ESITO = "data_esito";

    /**
     * id_notifica is the primary key, so each notification has at most one outcome row, and a
     * plain second insert for the same notification fails.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ("
            + COLUMN_ID_ESITO + " integer, "
            + COLUMN_ID_NOTIFICA + " integer primary key, "
            + COLUMN_LUOGO_ESITO + " text, "
            + COLUMN_NOTE_ESITO + " text, "
            + COLUMN_RICEVENTE_ESITO + " text, "
            + COLUMN_LOCALE + " integer, "
            + COLUMN_DATA_ESITO + " text "
            + ");";

    /**
     * %d takes the notification id.
     */
    public static String selectEsitoNotifica = "select * from " + TABLE_NAME + " where " + COLUMN_ID_NOTIFICA + " = %d;";

    public static String selectAll = "select * from " + TABLE_NAME + ";";

    /**
     * Adds ricevente_esito to a table that lacks it; createTable already includes the column.
     */
    public static final String addColumnRiceventeEsito = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_RICEVENTE_ESITO + " text";

}
