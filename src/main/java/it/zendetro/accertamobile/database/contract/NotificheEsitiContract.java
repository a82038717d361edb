/*
 * Defines the NotificheEsiti lookup table of outcome codes with their description and article,
 * plus queries by id and for the full list.
 */
package it.zendetro.accertamobile.database.contract;

public class NotificheEsitiContract {

    public static final String TABLE_NAME = "NotificheEsiti";
    public static final String COLUMN_ID_ESITO = "id_esito";
    public static final String COLUMN_CODICE = "codice";
    public static final String COLUMN_DESCRIZIONE = "descrizione";
    public static final String COLUMN_ARTICOLO = "articolo";


    public static final String createTable = "create table " + TABLE_NAME + " ("
            + COLUMN_ID_ESITO + " integer primary key, "
            + COLUMN_DESCRIZIONE + " text, "
            + COLUMN_ARTICOLO + " text, "
            + COLUMN_CODICE + " integer "
            + ");";

    public static String selectEsito = "select * from " + TABLE_NAME + " where " + COLUMN_ID_ESITO + " = %d;";

    /**
     * Sorts by the integer codice, not by id_esito.
     */
    public static final String selectAll = "select * from " + TABLE_NAME + " order by " + COLUMN_CODICE + ";";

}
