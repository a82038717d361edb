/*
 * Declares the altre_persone table, where each row is a named person tied to an accertamento_pk
 * with an integer relazione flag, plus its create, select and drop statements.
 */
package it.zendetro.accertamobile.database.contract;

public class AltrePersoneContract {

    public static final String TABLE_NAME = "altre_persone";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public static final String COLUMN_NOMINATIVO = "nominativo";
    public static final String COLUMN_RELAZIONE = "relazione_bool";



    public static String createTable = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_ACCERTAMENTO + " integer, " +
            COLUMN_NOMINATIVO + " text, " +
            COLUMN_RELAZIONE + " integer, " +
            "foreign key(" + COLUMN_ACCERTAMENTO + ") references verbale_accertamento_iscrizione(" + COLUMN_ACCERTAMENTO + ") );";


    /**
     * %d takes the accertamento_pk. Autoincrement ids only grow, so descending order returns the
     * most recently inserted rows first.
     */
    public static final String select = "select * from altre_persone where accertamento_pk = %d order by id desc ;";
    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";
}
