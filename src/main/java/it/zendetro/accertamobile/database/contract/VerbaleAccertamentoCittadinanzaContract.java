/*
 * SQL schema and queries for a verbale table keyed on the accertamento id, using the same locale
 * and cache states as the other verbale tables. A row inserted with defaults has locale 1 and
 * cache 1, so it shows up as incomplete. Setting cache to 0 moves it into the DaCaricare queries.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoCittadinanzaContract {
    public static final String TABLE_NAME = "verbale_cittadinanza";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk"; //pk
    public static final String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CACHE = "cache";

    public static final String COLUMN_INDIRIZZO_ESATTO = "indirizzo_esatto";
    /**
     * Unlike the other verbale tables, the three _BOOL columns here default to 2, so an untouched
     * row holds 2 rather than null.
     */
    public static final String COLUMN_INDIRIZZO_ESATTO_BOOL = "indirizzo_esatto_bool";
    public static final String COLUMN_PERSONE_ABITANO_QUI_BOOL = "persone_abitano_bool";
    public static final String COLUMN_DIMORA_ABITUALE_BOOL = "dimora_abituale_bool";
    public static final String COLUMN_OSSERVAZIONI = "osservazioni";

    /**
     * There are 3 T page flags and 6 P page flags, all defaulting to 0.
     */
    public static final String COLUMN_VALORIZZATA_PAGINA_1T = "valorizzata_pagina_uno_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_2T = "valorizzata_pagina_due_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_3T = "valorizzata_pagina_tre_t";

    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_3P = "valorizzata_pagina_tre_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_4P = "valorizzata_pagina_quattro_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_5P = "valorizzata_pagina_cinque_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_6P = "valorizzata_pagina_sei_p";

    /**
     * Here cache is declared before locale, so a select * returns them in that order. Code that
     * reads columns by position must follow this table's order.
     */
    public static final String create_table = "create table " + TABLE_NAME + " ( "
            + COLUMN_ACCERTAMENTO + " integer, "
            + COLUMN_CACHE + " integer default 1, "
            + COLUMN_LOCALE + " integer default 1, "
            + COLUMN_DATA_ACCERTAMENTO + " datetime, "
            + COLUMN_INDIRIZZO_ESATTO + " text, "
            + COLUMN_INDIRIZZO_ESATTO_BOOL + " integer default 2, "
            + COLUMN_PERSONE_ABITANO_QUI_BOOL + " integer default 2, "
            + COLUMN_DIMORA_ABITUALE_BOOL + " integer default 2, "
            + COLUMN_OSSERVAZIONI + " text, "
            + COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_3T + " integer default 0, "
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
     * The %d is replaced by the accertamento id. The primary key limits the result to at most one
     * row.
     */
    public static final String selectVerbale = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    public static final String selectData = "select " + COLUMN_DATA_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    /**
     * If the table is empty, this returns a single row holding null.
     */
    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    /**
     * This counts the same rows that selectVerbaliDaCaricare lists, giving 0 if none are pending.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaliDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;";
    /**
     * Without an order by, any of the matching rows may be returned.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 limit 1;";

    /**
     * This finds rows still at the default cache of 1, with locale 1.
     */
    public static final String selectVerbaliIncompleti = "select " + COLUMN_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and cache = 1";
}
