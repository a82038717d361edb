/*
 * Holds the table name, column names and SQL text for the verbale_accertamento_iscrizione table,
 * all as static string constants. Callers run the statements themselves. Statements with a %d
 * placeholder must first go through String.format with an integer accertamento key. Two integer
 * columns, locale and cache, tell the row's states apart. The incompleti query picks locale = 1
 * and cache = 1, and the da-caricare queries pick locale = 1 and cache = 0. A new row takes both
 * values from its defaults of 1, so it counts as incomplete until cache is set to 0. The shape and
 * queries match the other verbale contracts.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoIscrizioneContract {

    public final static  String TABLE_NAME="verbale_accertamento_iscrizione";
    /**
     * This is both the key of the row and a reference to accertamento.id_accertamento, so there is
     * at most one verbale of this kind per accertamento.
     */
    public final static String COLUMN_ACCERTAMENTO="accertamento_pk";
    public final static String COLUMN_DATA_ACCERTAMENTO="data_accertamento";
    /**
     * Both of these flags default to 1 in createTable, so an insert that sets neither gives a row
     * that selectVerbaliIncompleti returns.
     */
    public final static String COLUMN_LOCALE="locale";
    public final static String COLUMN_CACHE="cache";
    public final static String COLUMN_INDIRIZZO_ESATTO="indirizzo_esatto";
    public final static String COLUMN_INDIRIZZO_ESATTO_BOOL="indirizzo_esatto_bool";
    public final static String COLUMN_PERSONE_ABITANO_QUI_BOOL="persone_abitano_bool";
    public final static String COLUMN_ALTRE_PERSONE_BOOL="altre_persone_residenti_bool";
    public final static String COLUMN_TIPO_POSSESSO_CODICE="tipo_possesso_codice";
    public final static String COLUMN_TIPO_POSSESSO_DESCRIZIONE="tipo_possesso_descrizione";
    public final static String COLUMN_TIPO_ABITAZIONE_CODICE="tipo_abitazione_codice";
    public final static String COLUMN_TIPO_ABITAZIONE_DESCRIZIONE="tipo_abitazione_descrizione";
    public final static String COLUMN_TIPO_ABITAZIONE_OSSERVAZIONI="tipo_abitazione_osservazioni";
    public final static String COLUMN_MOTIVO_TRASFERIMENTO_CODICE="motivo_trasferimento_codice";
    public final static String COLUMN_MOTIVO_TRASFERIMENTO_DESCRIZIONE="motivo_trasferimento_descrizione";
    public final static String COLUMN_INDIRIZZO_ALTRO_CONIUGE="indirizzo_altro_coniuge";
    public final static String COLUMN_DIMORA_ABITUALE_BOOL="dimora_abituale_bool";
    public final static String COLUMN_OSSERVAZIONI="osservazioni";
    /**
     * The per-page flags come in two series, 5 ending in T and 11 ending in P. Each is an integer
     * column that defaults to 0 in createTable, so every page starts unset.
     */
    public final static String COLUMN_VALORIZZATA_PAGINA_1T="valorizzata_pagina_uno_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_2T="valorizzata_pagina_due_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_3T="valorizzata_pagina_tre_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_4T="valorizzata_pagina_quattro_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_5T="valorizzata_pagina_cinque_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_1P="valorizzata_pagina_uno_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_2P="valorizzata_pagina_due_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_3P="valorizzata_pagina_tre_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_4P="valorizzata_pagina_quattro_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_5P="valorizzata_pagina_cinque_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_6P="valorizzata_pagina_sei_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_7P="valorizzata_pagina_sette_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_8P="valorizzata_pagina_otto_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_9P="valorizzata_pagina_nove_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_10P="valorizzata_pagina_dieci_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_11P="valorizzata_pagina_undici_p";

    /**
     * Fill the placeholder with String.format, for example String.format(selectVerbale, 42) gives
     * "... where accertamento_pk = 42 ;". The primary key means at most one row comes back.
     */
    public final static String selectVerbale="select * from verbale_accertamento_iscrizione where accertamento_pk = %d ;";

    /**
     * This returns only the keys, not whole rows. With the column defaults, a row nobody has
     * updated matches here and not in the da-caricare queries.
     */
    public static final String selectVerbaliIncompleti = "select accertamento_pk from verbale_accertamento_iscrizione where locale = 1 and cache = 1";

    /**
     * Column order here sets the order of columns returned by select *, so any reads by index
     * depend on this list.
     */
    public final static String createTable="create table "+TABLE_NAME+" ( " +
            COLUMN_ACCERTAMENTO+ " integer, " +
            COLUMN_DATA_ACCERTAMENTO + " datetime, "+
            COLUMN_LOCALE+" integer default 1, "+
            COLUMN_CACHE+" integer default 1, " +
            COLUMN_INDIRIZZO_ESATTO+ " text, " +
            COLUMN_INDIRIZZO_ESATTO_BOOL + " integer, "+
            COLUMN_PERSONE_ABITANO_QUI_BOOL+ " integer, "+
            COLUMN_ALTRE_PERSONE_BOOL+ " integer, "+
            COLUMN_TIPO_POSSESSO_CODICE+ " integer, "+
            COLUMN_TIPO_POSSESSO_DESCRIZIONE+" text, "+
            COLUMN_TIPO_ABITAZIONE_CODICE+ " integer, "+
            COLUMN_TIPO_ABITAZIONE_DESCRIZIONE+" text, "+
            COLUMN_TIPO_ABITAZIONE_OSSERVAZIONI+" text, "+
            COLUMN_MOTIVO_TRASFERIMENTO_CODICE+ " integer, "+
            COLUMN_MOTIVO_TRASFERIMENTO_DESCRIZIONE+ " text, "+
            COLUMN_INDIRIZZO_ALTRO_CONIUGE+ " text, "+
            COLUMN_DIMORA_ABITUALE_BOOL+ " integer, "+
            COLUMN_OSSERVAZIONI + " text, "+
            COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_2T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_3T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_4T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_5T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_3P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_4P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_5P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_6P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_7P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_8P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_9P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_10P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_11P + " integer default 0, "+


            "foreign key("+COLUMN_ACCERTAMENTO+") references accertamento(id_accertamento) primary key ("+COLUMN_ACCERTAMENTO+") " +
            ");";

    /**
     * The "if exists" clause lets this run even when the table was never created.
     */
    public static final String dropTable="drop table if exists "+TABLE_NAME+";";

    /**
     * This selects the rows that have locale = 1 and cache = 0, the exact opposite cache state
     * from selectVerbaliIncompleti.
     */
    public static final String selectVerbaliDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    /**
     * This uses the same filter as selectVerbaliDaCaricare and returns a single count row, which
     * is 0 when nothing matches.
     */
    public static final String countVerbaliDaCaricare = "select count(*) from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    /**
     * Without an ORDER BY, which matching row comes back is up to the database engine.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 limit 1;" ;

    /**
     * This finds a row by key only while it still has locale = 1 and cache = 0. With
     * String.format(selectVerbaleDaCaricare, 7), a row 7 with cache = 1 yields no rows.
     */
    public static final String selectVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;" ;

    /**
     * SQL max over an empty table returns one row holding null, not zero rows.
     */
    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    /**
     * This returns the date of one accertamento, or no row if the key is absent. The %d is filled
     * as in selectVerbale.
     */
    public static final String selectData = "select "+COLUMN_DATA_ACCERTAMENTO+" from "+TABLE_NAME+" where "+COLUMN_ACCERTAMENTO+" = %d ;";



}
