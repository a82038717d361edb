/*
 * Holds the table name, column names and SQL text for verbale_iscrizione_ufficio, a smaller table
 * keyed by accertamento_pk. It has the same locale/cache states and the same %d queries as the
 * other verbale contracts, but only three page flags.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleAccertamentoIscrizioneUfficioContract {



    public final static  String TABLE_NAME="verbale_iscrizione_ufficio";
    public final static String COLUMN_ACCERTAMENTO="accertamento_pk";
    public final static String COLUMN_DATA_ACCERTAMENTO="data_accertamento";
    public final static String COLUMN_LOCALE="locale";
    public final static String COLUMN_CACHE="cache";
    public final static String COLUMN_OSSERVAZIONI="osservazioni";
    public final static String COLUMN_VALORIZZATA_PAGINA_1T="valorizzata_pagina_uno_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_1P="valorizzata_pagina_uno_p";
    public final static String COLUMN_VALORIZZATA_PAGINA_2P="valorizzata_pagina_due_p";

    /**
     * A row matches while it has locale = 1 and cache = 1, which is where the column defaults put
     * every new insert.
     */
    public static final String selectVerbaliIncompleti = "select accertamento_pk from verbale_iscrizione_ufficio where locale = 1 and cache = 1";

    public final static String selectVerbale="select * from verbale_iscrizione_ufficio where accertamento_pk = %d ;";

    /**
     * Only the page flags default to 0. The data and osservazioni columns are null unless the
     * insert sets them.
     */
    public final static String create_table="create table "+TABLE_NAME+" ( " +
            COLUMN_ACCERTAMENTO+ " integer, " +
            COLUMN_CACHE+" integer default 1, " +
            COLUMN_LOCALE+" integer default 1, " +
            COLUMN_DATA_ACCERTAMENTO + " datetime, "+
            COLUMN_OSSERVAZIONI + " text, "+
            COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "+

            "foreign key("+COLUMN_ACCERTAMENTO+") references accertamento"+
            "(id_accertamento) primary key ("+COLUMN_ACCERTAMENTO+") " +
            ");";

    public static final String dropTable="drop table if exists "+TABLE_NAME+";";

    public static final String selectVerbaliDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    public static final String countVerbaliDaCaricare = "select count(*) from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    public static final String selectFirstVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 limit 1;" ;

    /**
     * Fill the placeholder with String.format and an integer key. The row must still have locale =
     * 1 and cache = 0 to be returned.
     */
    public static final String selectVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;" ;

    /**
     * If the table has no rows, this gives a single null value.
     */
    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    public static final String selectData = "select "+COLUMN_DATA_ACCERTAMENTO+" from "+TABLE_NAME+" where "+COLUMN_ACCERTAMENTO+" = %d ;";


}
