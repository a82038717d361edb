/*
 * Defines the AccessoUpload table, which holds a note per address id and row order, together with
 * its creation statement and one lookup query.
 */
package it.zendetro.accertamobile.database.contract;

public class AccessoUploadContract {

    public static final String TABLE_NAME = "AccessoUpload";
    public static final String COLUMN_ORDINE_RIGA = "ordine_riga";
    public static final String COLUMN_ID_INDIRIZZO = "id_indirizzo";
    public static final String COLUMN_NOTE = "note";

    public static final String createTable = "create table " + TABLE_NAME + " ("
            + COLUMN_ORDINE_RIGA + " integer, "
            + COLUMN_ID_INDIRIZZO + " integer, "
            + COLUMN_NOTE + " text, "
            + "primary key(" + COLUMN_ID_INDIRIZZO + ", " + COLUMN_ORDINE_RIGA + " ));";

    /**
     * Both %d slots must be filled, address id first and then row order. That pair is the primary
     * key, so at most one row matches.
     */
    public static final String select = "SELECT * FROM " + TABLE_NAME
            + " WHERE " + COLUMN_ID_INDIRIZZO + " = %d"
            + " AND " + COLUMN_ORDINE_RIGA + " = %d"
            + " ORDER BY " + COLUMN_ORDINE_RIGA + " ASC;";

}
