/*
 * Defines pratica_accertamento, a link table that joins pratiche to accertamenti, plus queries
 * that read either side of the link.
 */
package it.zendetro.accertamobile.database.contract;

public class PraticaAccertamentoContract {

    public static final String TABLE_NAME = "pratica_accertamento";

    public static final String COLUMN_PRATICA = "pratica_pk";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";

    /**
     * The pair is the primary key, so a pratica can link to many accertamenti and the reverse, but
     * each pair only once.
     */
    public static final String createTable = "create table " + TABLE_NAME + " "
            + "( " + COLUMN_PRATICA + " integer, "
            + COLUMN_ACCERTAMENTO + " integer, "
            + "primary key(" + COLUMN_PRATICA + ", " + COLUMN_ACCERTAMENTO + "), "
            + "foreign key(" + COLUMN_PRATICA + ") references " + PraticaContract.TABLE_NAME + "(" + PraticaContract.COLUMN_ID + ") "
            + "foreign key(" + COLUMN_ACCERTAMENTO + ") references accertamento(id_accertamento) "
            + ");";

    /**
     * %d takes the accertamento id, and only pratica ids come back.
     */
    public static final String selectPratiche = "select " + COLUMN_PRATICA + " from " + TABLE_NAME + " where "
            + COLUMN_ACCERTAMENTO + " = %d ";

    /**
     * These two return one value per link row, so an id that is linked more than once appears more
     * than once.
     */
    public static final String selectTuttePratiche = "select " + COLUMN_PRATICA + " from " + TABLE_NAME;

    public static final String selectTuttiAccertamenti = "select " + COLUMN_ACCERTAMENTO + " from " + TABLE_NAME;

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";
}
