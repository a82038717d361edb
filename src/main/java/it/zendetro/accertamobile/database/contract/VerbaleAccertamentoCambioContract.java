/*
 * SQL schema and queries for one verbale row per accertamento, keyed on accertamento_pk, which
 * also references accertamento. Two flags, locale and cache, sort rows into states that the
 * queries read. A row inserted without them gets 1 and 1 from the defaults, so
 * selectVerbaliIncompleti finds it and the DaCaricare queries do not. Only after cache is set to 0
 * does the row, still with locale 1, move into the upload set. The page flags start at 0 and
 * record per page whether it has been filled.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoCambioContract {
    public static final String TABLE_NAME = "verbale_accertamento_cambio";
    public static final String COLUMN_ACCERTAMENTO = "accertamento_pk"; //pk
    public static final String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public static final String COLUMN_COD_TIPO = "cod_tipo";
    /**
     * locale and cache together drive every DaCaricare and Incompleti query, so changing their
     * defaults changes which of those queries a new row falls into.
     */
    public static final String COLUMN_LOCALE = "locale";
    public static final String COLUMN_CACHE = "cache";

    public static final String COLUMN_VECCHIO_INDIRIZZO = "vecchio_indirizzo";
    public static final String COLUMN_NUOVO_INDIRIZZO = "nuovo_indirizzo";
    public static final String COLUMN_INDIRIZZO_ESATTO = "indirizzo_esatto";
    /**
     * The _BOOL columns are plain integers with no default, so they stay null until written.
     */
    public static final String COLUMN_INDIRIZZO_ESATTO_BOOL = "indirizzo_esatto_bool";
    public static final String COLUMN_PERSONE_ABITANO_QUI_BOOL = "persone_abitano_bool";
    public static final String COLUMN_ALTRE_PERSONE_BOOL = "altre_persone_residenti_bool";
    public static final String COLUMN_TIPO_POSSESSO_CODICE = "tipo_possesso_codice";
    public static final String COLUMN_TIPO_POSSESSO_DESCRIZIONE = "tipo_possesso_descrizione";
    public static final String COLUMN_TIPO_ABITAZIONE_CODICE = "tipo_abitazione_codice";
    public static final String COLUMN_TIPO_ABITAZIONE_DESCRIZIONE = "tipo_abitazione_descrizione";
    public static final String COLUMN_TIPO_ABITAZIONE_OSSERVAZIONI = "tipo_abitazione_osservazioni";
    public static final String COLUMN_MOTIVO_TRASFERIMENTO_CODICE = "motivo_trasferimento_codice";
    public static final String COLUMN_MOTIVO_TRASFERIMENTO_DESCRIZIONE = "motivo_trasferimento_descrizione";
    public static final String COLUMN_INDIRIZZO_ALTRO_CONIUGE = "indirizzo_altro_coniuge";
    public static final String COLUMN_DIMORA_ABITUALE_BOOL = "dimora_abituale_bool";
    public static final String COLUMN_OSSERVAZIONI = "osservazioni";

    /**
     * The T page flags default to 0 in the create statement, and each is an integer set
     * independently.
     */
    public static final String COLUMN_VALORIZZATA_PAGINA_1T = "valorizzata_pagina_uno_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_2T = "valorizzata_pagina_due_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_3T = "valorizzata_pagina_tre_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_4T = "valorizzata_pagina_quattro_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_5T = "valorizzata_pagina_cinque_t";
    public static final String COLUMN_VALORIZZATA_PAGINA_6T = "valorizzata_pagina_sei_t";

    /**
     * The P flags, from 1P to 13P, also default to 0, so the table holds 19 page flags in all.
     */
    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_3P = "valorizzata_pagina_tre_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_4P = "valorizzata_pagina_quattro_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_5P = "valorizzata_pagina_cinque_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_6P = "valorizzata_pagina_sei_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_7P = "valorizzata_pagina_sette_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_8P = "valorizzata_pagina_otto_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_9P = "valorizzata_pagina_nove_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_10P = "valorizzata_pagina_dieci_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_11P = "valorizzata_pagina_undici_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_12P = "valorizzata_pagina_dodici_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_13P = "valorizzata_pagina_tredici_p";

    /**
     * The primary key is the single accertamento column, so a second row with the same
     * accertamento id is rejected. All columns are typed integer, text or datetime, and only
     * locale, cache and the page flags have defaults.
     */
    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ACCERTAMENTO + " integer, "
            + COLUMN_DATA_ACCERTAMENTO + " datetime, "
            + COLUMN_COD_TIPO + " integer, "
            + COLUMN_LOCALE + " integer default 1, "
            + COLUMN_CACHE + " integer default 1, "
            + COLUMN_VECCHIO_INDIRIZZO + " text, "
            + COLUMN_NUOVO_INDIRIZZO + " text, "
            + COLUMN_INDIRIZZO_ESATTO + " text, "
            + COLUMN_INDIRIZZO_ESATTO_BOOL + " integer, "
            + COLUMN_PERSONE_ABITANO_QUI_BOOL + " integer, "
            + COLUMN_ALTRE_PERSONE_BOOL + " integer, "
            + COLUMN_TIPO_POSSESSO_CODICE + " integer, "
            + COLUMN_TIPO_POSSESSO_DESCRIZIONE + " text, "
            + COLUMN_TIPO_ABITAZIONE_CODICE + " integer, "
            + COLUMN_TIPO_ABITAZIONE_DESCRIZIONE + " text, "
            + COLUMN_TIPO_ABITAZIONE_OSSERVAZIONI + " text, "
            + COLUMN_MOTIVO_TRASFERIMENTO_CODICE + " integer, "
            + COLUMN_MOTIVO_TRASFERIMENTO_DESCRIZIONE + " text, "
            + COLUMN_INDIRIZZO_ALTRO_CONIUGE + " text, "
            + COLUMN_DIMORA_ABITUALE_BOOL + " integer, "
            + COLUMN_OSSERVAZIONI + " text, "
            + COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_3T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_4T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_5T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_6T + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_3P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_4P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_5P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_6P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_7P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_8P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_9P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_10P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_11P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_12P + " integer default 0, "
            + COLUMN_VALORIZZATA_PAGINA_13P + " integer default 0, "
            + "foreign key(" +COLUMN_ACCERTAMENTO+ ")" + " references accertamento(id_accertamento) primary key (" + COLUMN_ACCERTAMENTO + ")"
            + " );";

    /**
     * The "if exists" clause makes this a no-op when the table is absent, so it does not fail on a
     * fresh database.
     */
    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * The %d must be replaced with the accertamento id. Because of the primary key, the query
     * returns at most one row.
     */
    public static final String selectVerbale = "select * from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    /**
     * This returns only the date, and gives no row when the id is absent.
     */
    public static final String selectData = "select " + COLUMN_DATA_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_ACCERTAMENTO + " = %d ;";

    /**
     * On an empty table, max still returns one row, whose value is null.
     */
    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    /**
     * This counts the rows that selectVerbaliDaCaricare would return, and gives 0 when there are
     * none.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    public static final String selectVerbaliDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 ;";
    /**
     * This matches the id only if the row is also in the upload state; a row with cache still 1
     * gives no result.
     */
    public static final String selectVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;";
    /**
     * There is no order by, so which matching row comes back is not fixed by the query.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and " + COLUMN_CACHE + " = 0 limit 1;";

    /**
     * This writes the cache name literally rather than through COLUMN_CACHE, so renaming that
     * constant would not change this query.
     */
    public static final String selectVerbaliIncompleti = "select " + COLUMN_ACCERTAMENTO + " from " + TABLE_NAME + " where " + COLUMN_LOCALE + " = 1 and cache = 1";
}
