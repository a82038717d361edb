/*
 * Defines the table of photos for an accertamento, one text value per row with an autoincrement
 * pkid and a foreign key to the accertamento id. It also holds the drop statement and a select by
 * accertamento.
 */
package it.zendetro.accertamobile.database.contract;

public class AccertamentoPhotoContract {
    public static final String TABLE_NAME = "photo_accertamenti";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public static final String COLUMN_PKID = "pkid";
    public static final String COLUMN_PHOTO = "photo";

    public static final String createTable =
            "create table " + TABLE_NAME + " (" + COLUMN_PKID + " integer primary key autoincrement, " +
                    COLUMN_ACCERTAMENTO + " integer, " +
                    COLUMN_PHOTO + " text, " +
                    "foreign key(" + COLUMN_ACCERTAMENTO + ") references " +
                    AccertamentoContract.TABLE_NAME + "(" + AccertamentoContract.COLUMN_ID + ") " +
                    ");";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + " ;";

    /**
     * %d is the accertamento id; without ORDER BY the row order is not fixed by SQL.
     */
    public static final String selectByAccertamento = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCERTAMENTO + " = %d";
}
