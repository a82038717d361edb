/*
 * SQL schema and queries for a verbale table keyed on the accertamento id, carrying the locale and
 * cache flags shared by the verbale tables. A new row defaults to locale 1 and cache 1, and the
 * DaCaricare queries only see it once cache becomes 0. It has 2 T and 6 P page flags, each
 * starting at 0.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoConvivenzeDiFatto {
    public static final String TABLE_NAME = "verbale_accertamento_convivenza";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk"; //pk
    public static final String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CACHE = "cache";

    public static final String COLUMN_INDIRIZZO_ESATTO = "indirizzo_esatto";
    /**
     * These _BOOL integers have no default, so they read as null until written.
     */
    public static final String COLUMN_INDIRIZZO_ESATTO_BOOL = "indirizzo_esatto_bool";
    public static final String COLUMN_PERSONE_ABITANO_QUI_BOOL = "persone_abitano_bool";
    public static final String COLUMN_DIMORA_ABITUALE_BOOL = "dimora_abituale_bool";
    public static final String COLUMN_OSSERVAZIONI = "osservazioni";

    public static final String COLUMN_VALORIZZATA_PAGINA_1T = "valorizzata_pagina_uno_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_2T = "valorizzata_pagina_due_t";

    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_3P = "valorizzata_pagina_tre_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_4P = "valorizzata_pagina_quattro_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_5P = "valorizzata_pagina_cinque_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_6P = "valorizzata_pagina_sei_p";

    /**
     * The primary key is only the accertamento column, so each accertamento has at most one row
     * here. The column order puts locale before cache.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ACCERTAMENTO + " integer, "
            + COLUMN_DATA_ACCERTAMENTO + " datetime, "
            + COLUMN_LOCALE + " integer default 1, "
            + COLUMN_CACHE + " integer default 1, "
            + COLUMN_INDIRIZZO_ESATTO + " text, "
            + COLUMN_INDIRIZZO_ESATTO_BOOL + " integer, "
            + COLUMN_PERSONE_ABITANO_QUI_BOOL + " integer, "
            + COLUMN_DIMORA_ABITUALE_BOOL + " integer, "
            + COLUMN_OSSERVAZIONI + " text, "
            + COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_3P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_4P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_5P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_6P + " integer default 0, "
            + "foreign key(" +COLUMN_ACCERTAMENTO+ ")" + " references accertamento(id_accertamento) primary key (" + COLUMN_ACCERTAMENTO + ")"
            + " );";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * The %d must become the accertamento id before execution.
     */
    public static final String selectVerbale = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    public static final String selectData = "select " + COLUMN_DATA_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    /**
     * This returns null in its single row when the table has no rows.
     */
    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    /**
     * This is the count that matches selectVerbaliDaCaricare, and it is 0 when nothing has locale
     * 1 and cache 0.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaliDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;";
    /**
     * With limit 1 and no ordering, the row chosen among those pending is not defined by the
     * query.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 limit 1;";

    /**
     * This lists the ids still at cache 1 with locale 1, which is the state every defaulted insert
     * starts in.
     */
    public static final String selectVerbaliIncompleti = "select " + COLUMN_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and cache = 1";
}
