/*
 * SQL schema and queries for the smallest verbale table, which holds only a date, notes, 3 page
 * flags, and the locale and cache flags. A row keyed on the accertamento id starts at locale 1 and
 * cache 1, and only rows with cache set to 0 reach the DaCaricare queries.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoIrreperibilita {
    /**
     * The table name contains an accented character, so any SQL naming the table must spell it
     * exactly.
     */
    public static final String TABLE_NAME = "verbale_irreperibilità";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk"; //pk
    public static final String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CACHE = "cache";

    public static final String COLUMN_OSSERVAZIONI = "osservazioni";

    public static final String COLUMN_VALORIZZATA_PAGINA_1T = "valorizzata_pagina_uno_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";

    /**
     * Cache is declared before locale here, and the single-column primary key allows one row per
     * accertamento.
     */
    public static final String create_table = "create table " + TABLE_NAME + " ( "
            + COLUMN_ACCERTAMENTO + " integer, "
            + COLUMN_CACHE + " integer default 1, "
            + COLUMN_LOCALE + " integer default 1, "
            + COLUMN_DATA_ACCERTAMENTO + " datetime, "
            + COLUMN_OSSERVAZIONI + " text, "
            + COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "
            + "foreign key(" +COLUMN_ACCERTAMENTO+ ")" + " references accertamento(id_accertamento) primary key (" + COLUMN_ACCERTAMENTO + ")"
            + " );";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    public static final String selectVerbale = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    public static final String selectData = "select " + COLUMN_DATA_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    /**
     * This returns 0 when no row has locale 1 and cache 0.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaliDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;";
    /**
     * With no order by, which pending row is returned is not fixed.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 limit 1;";

    public static final String selectVerbaliIncompleti = "select " + COLUMN_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and cache = 1";
}
