/*
 * Declares info_accertatore, which holds type and value pairs per id_pratica. The tipo and valore
 * constants map to columns named nominativo and relazione_bool, both of type text.
 */
package it.zendetro.accertamobile.database.contract;

public class InfoAccertatoreContract {


    public static final String TABLE_NAME = "info_accertatore";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_PRATICA = "id_pratica";
    public static final String COLUMN_TIPO = "nominativo";
    public static final String COLUMN_VALORE = "relazione_bool";



    public static String createTable = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_ID_PRATICA + " integer, " +
            COLUMN_TIPO + " text, " +
            COLUMN_VALORE + " text, " +
            "foreign key(" + COLUMN_ID_PRATICA + ") references verbale_accertamento_iscrizione(accertamento_pk) );";


    /**
     * %d takes the id_pratica, and the autoincrement id puts the newest rows first.
     */
    public static final String select = "select * from info_accertatore where id_pratica = %d order by id desc ;";
    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

}
