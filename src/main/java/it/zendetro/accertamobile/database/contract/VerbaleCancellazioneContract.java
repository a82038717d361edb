/*
 * Holds the table name, column names and SQL text for verbale_cancellazione, keyed by
 * accertamento_pk. It follows the same locale/cache state rules as the other verbale contracts. It
 * also holds ALTER TABLE statements that add columns to an existing table. Each ALTER statement
 * only works on a table that lacks that column. Since create_table already declares all four
 * columns, the statements apply only to a table that was created without them.
 */
package it.zendetro.accertamobile.database.contract;

public class VerbaleCancellazioneContract {

    public final static String TABLE_NAME="verbale_cancellazione";

    public final static String COLUMN_ACCERTAMENTO = "accertamento_pk";
    public final static String COLUMN_COD_TRASFERIMENTO = "cod_trasferimento";
    public final static String COLUMN_DES_TRASFERIMENTO = "des_trasferimento";
    public final static String COLUMN_DATA_ACCERTAMENTO = "data_accertamento";
    public final static String COLUMN_LOCALE = "locale";
    public final static String COLUMN_CACHE = "cache";
    public final static String COLUMN_OSSERVAZIONI = "osservazioni";
    public final static String COLUMN_VALORIZZATA_PAGINA_1T="valorizzata_pagina_uno_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_2T="valorizzata_pagina_due_t";
    public final static String COLUMN_VALORIZZATA_PAGINA_3T="valorizzata_pagina_tre_t";
    /**
     * The P page flags run from 1 to 5, and the T flags from 1 to 3.
     */
    public static final String COLUMN_VALORIZZATA_PAGINA_1P = "valorizzata_pagina_uno_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_2P = "valorizzata_pagina_due_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_3P = "valorizzata_pagina_tre_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_4P = "valorizzata_pagina_quattro_p";
    public static final String COLUMN_VALORIZZATA_PAGINA_5P = "valorizzata_pagina_cinque_p";

    /**
     * This column is declared last in create_table and can also be added later through
     * addColumnPersoneAbitanoQuiBool, with the same default of 0 either way.
     */
    public static final String COLUMN_PERSONE_ABITANO_QUI_BOOL = "persone_abitano_qui_bool";

    /**
     * Fill the placeholder with String.format and an integer key, for example 42 gives
     * "accertamento_pk = 42".
     */
    public final static String selectVerbale="select * from verbale_cancellazione where accertamento_pk = %d ;";

    /**
     * Rows match with cache = 1, the default, so an insert leaves a row here until cache is
     * changed.
     */
    public static final String selectVerbaliIncompleti = "select accertamento_pk from verbale_cancellazione where locale = 1 and cache = 1";

    /**
     * Both trasferimento columns are typed integer with default 1, so a row inserted without them
     * stores 1 in each.
     */
    public final static String create_table="create table "+TABLE_NAME+" ( " +
            COLUMN_ACCERTAMENTO +  " integer, " +
            COLUMN_CACHE+" integer default 1, " +
            COLUMN_LOCALE+" integer default 1, " +
            COLUMN_COD_TRASFERIMENTO+" integer default 1, " +
            COLUMN_DES_TRASFERIMENTO+" integer default 1, " +
            COLUMN_DATA_ACCERTAMENTO + " datetime, "+
            COLUMN_OSSERVAZIONI + " text, "+
            COLUMN_VALORIZZATA_PAGINA_1T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_2T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_3T + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_1P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_2P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_3P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_4P + " integer default 0, "+
            COLUMN_VALORIZZATA_PAGINA_5P + " integer default 0, "+
            COLUMN_PERSONE_ABITANO_QUI_BOOL+" integer default 0, "+
            "foreign key("+COLUMN_ACCERTAMENTO+") references accertamento"+
            "(id_accertamento) primary key ("+COLUMN_ACCERTAMENTO+") " +
            ");";

    /**
     * The "if exists" clause lets this run without error when the table is absent.
     */
    public static final String dropTable="drop table if exists "+TABLE_NAME+";";

    /**
     * The da-caricare queries here take rows with locale = 1 and cache = 0, the complement of
     * selectVerbaliIncompleti on the cache flag.
     */
    public static final String selectVerbaliDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    public static final String countVerbaliDaCaricare = "select count(*) from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 ;" ;

    /**
     * There is no ORDER BY, so which matching row is first is not fixed.
     */
    public static final String selectFirstVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 limit 1;" ;

    public static final String selectVerbaleDaCaricare = "select * from " +TABLE_NAME+ " where "+COLUMN_LOCALE +
            " = 1 and "+COLUMN_CACHE+" = 0 AND "+COLUMN_ACCERTAMENTO+" = %d;" ;

    public static final String selectMaxDate = "select max("+COLUMN_DATA_ACCERTAMENTO+") from "+TABLE_NAME;

    public static final String selectData = "select "+COLUMN_DATA_ACCERTAMENTO+" from "+TABLE_NAME+" where "+COLUMN_ACCERTAMENTO+" = %d ;";

    /**
     * Every ALTER here adds its column with default 0, so rows that already exist read 0 in it
     * rather than null.
     */
    public static final String addColumnValorizzataPagina2T = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_VALORIZZATA_PAGINA_2T+" integer default 0";

    public static final String addColumnValorizzataPagina3T = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_VALORIZZATA_PAGINA_3T+" integer default 0";

    /**
     * This column name ends in _qui_bool, unlike the persone_abitano_bool column in the iscrizione
     * table. Queries written for one table don't carry over by name.
     */
    public static final String addColumnPersoneAbitanoQuiBool = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_PERSONE_ABITANO_QUI_BOOL+" integer default 0";

    public static final String addColumnValorizzataPagina5P = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_VALORIZZATA_PAGINA_5P+" integer default 0";

}
