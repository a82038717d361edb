/*
 * SQL strings for a table linking subject ids to accertamento ids, with a composite primary key
 * and foreign keys to soggetti and accertamento. Queries read one column and only filter by
 * accertamento.
 */
package it.zendetro.accertamobile.database.contract;

public class SoggettoFamigliaDestAccertamentoContract {
    public static final String TABLE_NAME = "soggetti_famiglia_dest_accertamneti";
    public static final String COLUMN_ID_SOGGETTO = "id_soggetto_sfda";
    public static final String COLUMN_ID_ACCERTAMENTO = "id_accertamento_sfda";

    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ID_SOGGETTO + " integer" + ", "
            + COLUMN_ID_ACCERTAMENTO + " integer" + ", "
            + "primary key("+COLUMN_ID_SOGGETTO+", "+COLUMN_ID_ACCERTAMENTO+")"+ ", "
            + "foreign key("+COLUMN_ID_SOGGETTO+")"+" references soggetti(id_persona)"+ ", "
            + "foreign key("+COLUMN_ID_ACCERTAMENTO+")"+" references accertamento(id_accertamento)"
            + " );";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * The %d must be replaced with the accertamento id, such as 4, before the statement runs.
     */
    public static final String selectSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME+" where "+COLUMN_ID_ACCERTAMENTO+" = %d ";

    public static final String selectTuttiSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME;

    /**
     * With no distinct, an accertamento id repeats once for each subject linked to it.
     */
    public static final String selectTuttiAccertamenti = "select "+COLUMN_ID_ACCERTAMENTO+" from "+TABLE_NAME;
}
