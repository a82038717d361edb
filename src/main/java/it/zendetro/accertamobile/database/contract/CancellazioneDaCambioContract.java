/*
 * Describes verbale_cancellazione_da_cambio, with one row per accertamento holding observations, a
 * date and flags that record which form pages hold values. The locale and cache flags split rows
 * into two states that the queries read. Rows with locale = 1 and cache = 0 are returned by the
 * DaCaricare queries, while rows with locale = 1 and cache = 1 are returned by
 * selectVerbaliIncompleti.
 */
package it.zendetro.accertamobile.database.contract;

public class CancellazioneDaCambioContract {

    public static final String TABLE_NAME = "verbale_cancellazione_da_cambio";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public static final String COLUMN_OSSERVAZIONI = "osservazioni";
    public static final String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CACHE = "cache";
    public static final String COLUMN_VALORIZZATA_PAGINA_1T = "valorizzata_pagina_uno_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";

    /**
     * locale and cache both default to 1, so a row inserted without setting cache counts as
     * incomplete. The DaCaricare queries pick it up only after cache is set to 0. The page flags
     * default to 0.
     */
    public static final String create_table = "create table " + TABLE_NAME + " ( " +
            COLUMN_ACCERTAMENTO + " integer, " +
            COLUMN_OSSERVAZIONI + " text, " +
            COLUMN_DATA_ACCERTAMENTO + " datetime, " +
            COLUMN_LOCALE + " integer default 1, " +
            COLUMN_CACHE + " integer default 1, " +
            COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, " +
            COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, " +
            COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, " +
            "foreign key(" + COLUMN_ACCERTAMENTO + ") references accertamento(id_accertamento) " +
            "primary key (" + COLUMN_ACCERTAMENTO + ") " +
            ");";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * Counts the rows that selectVerbaliDaCaricare returns, using the same condition.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " + TABLE_NAME +
            " where locale = 1 and cache = 0 ;";

    public static final String selectVerbaliDaCaricare = "select * from " + TABLE_NAME +
            " where locale = 1 and cache = 0 ;";
    /**
     * limit 1 has no order by, so the row returned is whichever matching row SQLite yields first,
     * not one chosen by any column.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " + TABLE_NAME +
            " where locale = 1 and cache = 0 limit 1;";

    public static final String selectVerbale = "select * from " + TABLE_NAME +
            " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    /**
     * %d takes the accertamento id. The row matches only if it is also in the locale = 1, cache =
     * 0 state.
     */
    public static final String selectVerbaleDaCaricare = "select * from " + TABLE_NAME +
            " where locale = 1 and cache = 0 AND " + COLUMN_ACCERTAMENTO + " = %d;";

    /**
     * Returns only the accertamento ids, not full rows.
     */
    public static final String selectVerbaliIncompleti = "select " +
            COLUMN_ACCERTAMENTO + " from " + TABLE_NAME +
            " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 1";

}
