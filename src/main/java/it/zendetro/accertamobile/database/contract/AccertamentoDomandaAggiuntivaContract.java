/*
 * Defines the table that stores the extra questions and answers of each accertamento, linked by a
 * foreign key to the accertamento id. It also holds the create and drop SQL, ALTER statements for
 * later columns, and select templates filled with String.format.
 */
package it.zendetro.accertamobile.database.contract;

public class AccertamentoDomandaAggiuntivaContract {

    public static final String TABLE_NAME = "domande_aggiuntive_accertamenti";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public static final String COLUMN_DOMANDA = "domanda";
    public static final String COLUMN_VALUE = "value_risposta";
    public static final String COLUMN_TYPE = "type_domanda";
    public static final String COLUMN_DESC_INTEGRAZIONE = "desc_integrazione";
    public static final String COLUMN_PKID = "pkid";

    /**
     * The composite primary key lets the same pkid appear under different accertamenti but only
     * once within one; inserting a duplicate pair fails.
     */
    public static final String createTable =
            "create table " + TABLE_NAME + " (" +
                                                 COLUMN_ACCERTAMENTO + " integer, " +
                                                 COLUMN_DOMANDA + " text, " +
                                                 COLUMN_VALUE + " text, " +
                                                 COLUMN_TYPE + " text, " +
                                                 COLUMN_DESC_INTEGRAZIONE + " integer," +
                                                 COLUMN_PKID  + " integer, " +
                                                 "primary key(" + COLUMN_ACCERTAMENTO + ", " + COLUMN_PKID + " ), " +
                                                 "foreign key(" + COLUMN_ACCERTAMENTO + ") references " +
                                                 AccertamentoContract.TABLE_NAME + "(" + AccertamentoContract.COLUMN_ID + ") " +
                                              ");";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + " ;";

    /**
     * %d is the accertamento id, and the questions come back in pkid order.
     */
    public static final String selectDomandeAccertamento = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d order by " + COLUMN_PKID + ";";

    /**
     * The first %d is the accertamento id; the second is compared with the integer
     * desc_integrazione column.
     */
    public static final String selectDomandeAccertamentoPkid = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d and " + COLUMN_DESC_INTEGRAZIONE + " = %d;";

    /**
     * Adds columns for tables created before them; createTable already declares both.
     */
    public static final String addColumnsRisposta = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_VALUE + " text";

    public static final String addColumnDescIntegrazione = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DESC_INTEGRAZIONE + " integer";


    /**
     * %d is the accertamento id and %s is the question text, placed between single quotes and
     * matched exactly.
     */
    public static final String selectDomandeAccertamentoByDom = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d and " + COLUMN_DOMANDA + " = '%s'";
}
