/*
 * SQL strings for a table linking subject ids to accertamento ids, with the same shape as the
 * other link tables but its own column suffix. Because both ids form the primary key, inserting
 * the same subject and accertamento pair a second time violates the key.
 */
package it.zendetro.accertamobile.database.contract;

public class SoggettoCoabitazioneDestAccertamentoContract {

    public static final String TABLE_NAME = "soggetti_coabitazione_dest_accertamneti";
    public static final String COLUMN_ID_SOGGETTO = "id_soggetto_scda";
    public static final String COLUMN_ID_ACCERTAMENTO = "id_accertamento_scda";

    public static final String createTable = "create table " + TABLE_NAME + " ( "
            + COLUMN_ID_SOGGETTO + " integer" + ", "
            + COLUMN_ID_ACCERTAMENTO + " integer" + ", "
            + "primary key("+COLUMN_ID_SOGGETTO+", "+COLUMN_ID_ACCERTAMENTO+")"+ ", "
            + "foreign key("+COLUMN_ID_SOGGETTO+")"+" references soggetti(id_persona)"+ ", "
            + "foreign key("+COLUMN_ID_ACCERTAMENTO+")"+" references accertamento(id_accertamento)"
            + " );";

    public static final String dropTable = "drop table if exists " + TABLE_NAME + ";";

    /**
     * The %d takes an accertamento id, such as 12, before the statement can run.
     */
    public static final String selectSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME+" where "+COLUMN_ID_ACCERTAMENTO+" = %d ";

    /**
     * There is no distinct, so a subject linked to accertamenti 3 and 5 appears twice.
     */
    public static final String selectTuttiSoggetti = "select "+COLUMN_ID_SOGGETTO+" from "+TABLE_NAME;

    public static final String selectTuttiAccertamenti = "select "+COLUMN_ID_ACCERTAMENTO+" from "+TABLE_NAME;
}
