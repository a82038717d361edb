/*
 * Declares professioni, which records a profession and place for a person within an accertamento,
 * with create, select and drop statements and an ALTER that adds the nominativo column.
 */
package it.zendetro.accertamobile.database.contract;

public class ProfessioniContract {


    public static final String TABLE_NAME = "professioni";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public static final String COLUMN_ID_PERSONA = "id_persona";
    public static final String COLUMN_PROFESSIONE = "professione";
    public static final String COLUMN_LUOGO = "luogo";
    public static final String COLUMN_NOMINATIVO = "nominativo";



    /**
     * id_persona ties a row to a person, and SoggettoAccertamentoContract joins on it together
     * with accertamento_pk.
     */
    public static String createTable = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_ACCERTAMENTO + " integer, " +
            COLUMN_ID_PERSONA + " integer, " +
            COLUMN_PROFESSIONE + " text, " +
            COLUMN_LUOGO + " text, " +
            COLUMN_NOMINATIVO + " text," +
            "foreign key(" + COLUMN_ACCERTAMENTO + ") references verbale_accertamento_iscrizione(" + COLUMN_ACCERTAMENTO + ") );";


    /**
     * %d takes the accertamento_pk, and the autoincrement id puts the newest rows first.
     */
    public static final String select = "select * from professioni where accertamento_pk = %d order by id desc ;";
    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * createTable already has nominativo, so this applies only to a table without it.
     */
    public static final String addColumnNominativo = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOMINATIVO + " text";
}
